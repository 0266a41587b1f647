/*
 * Shows two entries, personal push and announcements, and opens the same message-type list screen
 * for either one, passing the list type as the "_listType" extra.
 */
package com.bradelor.moduleperson.activity.systemmessage;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bravora.modulesrc.SrcStringManager;
import com.chenenyu.router.Router;

/**
 * <p>文件描述：系统消息分类</p>
 * The two kinds of system messages; each opens SystemMessageTypeActivity on its list type
 * (1: personal push, 4: announcements).
 */
public class SystemMessageActivity extends BaseActivity {

    /**
     * Sent as "_listType" when the personal push entry is tapped; 4 is sent for announcements.
     */
    private static final int LIST_TYPE_PERSONAL = 1;
    private static final int LIST_TYPE_ANNOUNCEMENT = 4;

    @BindView(R2.id.person_system_msg_personal_tv)
    TextView mPersonalTv;
    @BindView(R2.id.person_system_msg_announcement_tv)
    TextView mAnnouncementTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_system_message);
        ButterKnife.bind(this);
        bindBack();
        setThemeTitle(SrcStringManager.SRC_person_system_message);
        // These constants are string resource ids, resolved by setText(int) in the current locale.
        mPersonalTv.setText(SrcStringManager.SRC_person_Personal_push);
        mAnnouncementTv.setText(SrcStringManager.SRC_person_Announcement_message);
    }

    @OnClick(R2.id.person_system_msg_personal_ll)
    void onClickPersonal() {
        openType(LIST_TYPE_PERSONAL);
    }

    @OnClick(R2.id.person_system_msg_announcement_ll)
    void onClickAnnouncement() {
        openType(LIST_TYPE_ANNOUNCEMENT);
    }

    private void openType(int listType) {
        // Both entries route through here, so they share the target screen and the extra key.
        Router.build("com.bradelor.moduleperson.activity.systemmessage.SystemMessageTypeActivity")
                .with("_listType", listType)
                .go(this);
    }
}
