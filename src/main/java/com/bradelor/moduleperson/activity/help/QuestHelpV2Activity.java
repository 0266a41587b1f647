/*
 * Shows step-by-step help for starting device configuration, then sends the user to the code
 * scanner. The intent extra picks one of two texts: the first-time configuration prompt, which is
 * the default, or, for any other string, the reset-after-failed-scan prompt. Both texts share a
 * tone hint, whose words between its first and last quote marks are drawn in a highlight colour.
 * Tapping the start button first checks the camera permission and requests it if it is missing. A
 * granted result for request 103 calls onStartMode again with a null view, which skips that check,
 * routes to the scanner and closes this screen.
 */
package com.bradelor.moduleperson.activity.help;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chenenyu.router.Router;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuestHelpV2Activity extends BaseActivity {

    public static final String INTENT_HELP_INFO = "INTENT_HELP_INFO";
    @BindView(R2.id.start_mode_btn)
    Button mStartModeBtn;
    /**
     * Any non-null extra replaces this value, so every extra other than this exact key selects the
     * reset branch.
     */
    String typeStr="adddevice_start_configuration_prompt";//置默认值防止intent没传输值报空指针

    //首次加入 扫描失败
    @BindView(R2.id.add_help_text_1)
    TextView mHelpTxt1;
    @BindView(R2.id.add_help_text_2)
    TextView mHelpTxt2;
    @BindView(R2.id.add_help_text_3)
    TextView mHelpTxt3;
    @BindView(R2.id.add_help_text_4)
    TextView mHelpTxt4;
    @BindView(R2.id.help_img_1)
    ImageView mHelpImg1;
    @BindView(R2.id.help_img_2)
    ImageView mHelpImg2;
    @BindView(R2.id.help_img_3)
    ImageView mHelpImg3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_quest_help_v2);
        ButterKnife.bind(this);
        bindBack();
        // A missing extra returns null, which leaves the default in place.
        String type=getIntent().getStringExtra(INTENT_HELP_INFO);
        if (type!=null){
            typeStr=type;
        }
        if (typeStr.equals("adddevice_start_configuration_prompt")){
            setThemeTitle(getSourceString(SrcStringManager.SRC_adddevice_start_configuration_prompt));
            //首次加入
            mHelpTxt1.setText(SrcStringManager.SRC_adddevice_turn_on_power);
            mHelpTxt2.setText(SrcStringManager.SRC_adddevice_check_device_light);
            // DiskCacheStrategy.DATA caches the undecoded source data on disk.
            Glide.with(this).load(R.mipmap.person_icon_power_supply)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)).into(mHelpImg1);
            // Loaded as an animated GIF so that the flashing light is shown moving.
            Glide.with(this).asGif().load(R.mipmap.person_icon_start_flicker)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).fitCenter()).into(mHelpImg2);
        }else {
            //扫描配置失败
            setThemeTitle(getSourceString(SrcStringManager.SRC_adddevice_reset_configuration_prompt));
            mHelpTxt1.setText(SrcStringManager.SRC_adddevice_first_step_turn_on_power);
            mHelpTxt2.setText(SrcStringManager.SRC_adddevice_press_reset_until_light_flash);
            Glide.with(this).load(R.mipmap.person_icon_power_supply)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)).into(mHelpImg1);
            Glide.with(this).load(R.mipmap.person_icon_resrt_on)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)).into(mHelpImg2);
        }
        // The tone hint is shown in both branches.
        String helpStr= getSourceString(SrcStringManager.SRC_adddevice_hear_tone_prompt);
        //匹配样式
        String regExp="[\"\u201C\u201D「」«»„]";
        int startIndex=-1;
        int endIndex=-1;
        Pattern p =Pattern.compile(regExp);
        Matcher m=p.matcher(helpStr);
        // startIndex keeps the first quote found and endIndex is overwritten by each later one, so
        // it ends on the last quote. With three quote marks, the span covers everything from the
        // first to the third, including the middle mark.
        while (m.find()){
            if (startIndex==-1){
                startIndex=m.start();
            }else {
                endIndex=m.start();
            }
        }
        //先匹配 标点符号 “” 获取位置 再给位置里面的字体变色
        SpannableString colorSpan=new SpannableString(helpStr);
        ForegroundColorSpan colore =new ForegroundColorSpan(getResources().getColor(R.color.src_text_c15));
        // With fewer than two quote marks, endIndex stays -1 and the text is shown uncoloured.
        if (startIndex!=-1&&endIndex!=-1){
            // startIndex+1 leaves out the opening mark, and the exclusive end leaves out the
            // closing one. For example, in `Listen for "beep" tone` the quotes are at 11 and 16,
            // so characters 12 to 15, "beep", are coloured.
            colorSpan.setSpan(colore,startIndex+1,endIndex,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mHelpTxt3.setText(colorSpan);
        mHelpTxt4.setText(SrcStringManager.SRC_adddevice_help_prompt);

        Glide.with(this).load(R.mipmap.person_icon_warning)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)).into(mHelpImg3);
        mStartModeBtn.setText(SrcStringManager.SRC_adddevice_start_configuration);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was cancelled, so nothing is done; for request
        // 103 the scanner opens only when the permission was granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 103:
                    // A null view skips the permission check, which has just been granted.
                    onStartMode(null);
                    break;
                default:
                    break;
            }
        }
    }

    @OnClick(R2.id.start_mode_btn)
    public void onStartMode(View view) {
        // A non-null view means a real button tap, and only then is the permission checked. A
        // missing permission starts a request and returns, and the scan continues from
        // onRequestPermissionsResult.
        if (null != view && !PermissionUtil.isHasCameraPermission(this)) {
            PermissionUtil.requestCameraPermission(this);
            return;
        }
        // Routes to the scanner by its class-name string, then finishes so back does not return to
        // this help page.
        Router.build("com.dalvafen.device.activity.scan.CodeScanV2Activity").go(this);
        finish();
    }
}
