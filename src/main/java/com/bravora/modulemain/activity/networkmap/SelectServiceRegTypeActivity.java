/*
 * A screen where the user picks one of two registration roles before signing up. initData fills
 * two fixed lists of benefit title/description pairs from string resources, and initEvent shows
 * the first list in the RecyclerView. Tapping either role card updates roleType, the heading, the
 * card backgrounds and which list the adapter shows. "Sign up now" forwards the chosen roleType to
 * the registration screen and closes this one.
 */
package com.bravora.modulemain.activity.networkmap;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.dalvafen.http.pojo.networkmap.ProviderRegContentInfo;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.SelectServiceRegTypeContentAdapter;
import com.bravora.modulemain.base.CommonV2Activity;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Unlike the provider list screen, this activity gets its back button from the bound back_fl frame
 * and sets the title through setBaseTitle.
 */
public class SelectServiceRegTypeActivity extends CommonV2Activity {

    private JARecyclerView mRecyclerView;

    private SelectServiceRegTypeContentAdapter mRegTypeContentAdapter;

    @BindView(R2.id.content_title)
    TextView contentTitle;
    @BindView(R2.id.merchant_tv)
    TextView merchantTv;
    @BindView(R2.id.merchant_content_tv)
    TextView merchantContentTv;
    @BindView(R2.id.maintainer_tv)
    TextView maintainerTv;
    @BindView(R2.id.maintainer_content_tv)
    TextView maintainerContentTv;
    @BindView(R2.id.name_tv)
    TextView nameTv;
    @BindView(R2.id.regest_tv)
    TextView regestTv;
    @BindView(R2.id.provider_ll)
    LinearLayout providerLl;
    @BindView(R2.id.maintainer_ll)
    LinearLayout maintainerLl;
    @BindView(R2.id.common_title_back_iv)
    ImageView commonTitleBackIv;
    @BindView(R2.id.back_fl)
    FrameLayout backFl;

    /**
     * Four fixed benefit entries per role, built once in initData. The click handlers swap the
     * adapter between these two lists rather than rebuilding them.
     */
    private List<ProviderRegContentInfo> mRegTypeProviderList = new ArrayList<>();
    private List<ProviderRegContentInfo> mRegTypeMaintainerList = new ArrayList<>();

    /**
     * Key under which onClickRegest stores the selected role in the bundle sent to the
     * registration screen.
     */
    public static final String ROLE_TYPE = "_role_type";

    // 1 = service provider, 2 = repairman
    private int roleType = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_service_reg_type_layout);
        ButterKnife.bind(this);
        setBaseTitle(getString(SrcStringManager.SRC_Service_map_Select_registration_type));
        // initData must run before initEvent, because initEvent hands mRegTypeProviderList to the
        // adapter, and the provider list is the one shown at startup to match roleType's initial
        // value.
        initData();
        initEvent();
        initView();

        if (ListConstants.ODM_STYLE) {
            initStatusBar();
        }
    }

    private void initView() {
        contentTitle.setText(getString(SrcStringManager.SRC_Service_map_get_what_provider));
        // The two backgrounds mark which card is selected. The click handlers swap them, and
        // initView applies the provider-selected state to match the starting roleType.
        providerLl.setBackgroundResource(R.mipmap.icon_registered_bj);
        maintainerLl.setBackgroundResource(R.mipmap.icon_registered_white_bj);
        nameTv.setText(getString(SrcStringManager.SRC_Service_map_select_a_registration_type));
        regestTv.setText(getString(SrcStringManager.SRC_Service_map_Sign_up_now));
        merchantTv.setText(getString(SrcStringManager.SRC_Service_map_Service_provider));
        merchantContentTv.setText(getString(SrcStringManager.SRC_Service_map_Users_with_physical_stores));
        maintainerTv.setText(getString(SrcStringManager.SRC_Service_map_Repairman));
        maintainerContentTv.setText(getString(SrcStringManager.SRC_Service_map_Technical_users));
        commonTitleBackIv.setImageResource(R.mipmap.arrow_left);

        // mirror the back button for right-to-left layouts
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
            backFl.setRotation(180);
        }
    }

    private void initData() {
        mRegTypeProviderList.add(new ProviderRegContentInfo(getString(SrcStringManager.SRC_Service_map_Join_as_an_agent), getString(SrcStringManager.SRC_Service_map_local_agent)));
        mRegTypeProviderList.add(new ProviderRegContentInfo(getString(SrcStringManager.SRC_Service_map_Increase_exposure_rate), getString(SrcStringManager.SRC_Service_map_displayed_store)));
        mRegTypeProviderList.add(new ProviderRegContentInfo(getString(SrcStringManager.SRC_Service_map_Get_more_revenue), getString(SrcStringManager.SRC_Service_map_provide_installation)));
        mRegTypeProviderList.add(new ProviderRegContentInfo(getString(SrcStringManager.SRC_Service_map_latest_industry_news), getString(SrcStringManager.SRC_Service_map_push_information)));

        mRegTypeMaintainerList.add(new ProviderRegContentInfo(getString(SrcStringManager.SRC_service_increase_order), getString(SrcStringManager.SRC_service_map_display_info)));
        mRegTypeMaintainerList.add(new ProviderRegContentInfo(getString(SrcStringManager.SRC_Service_map_Get_more_revenue), getString(SrcStringManager.SRC_Service_map_provide_installation)));
        mRegTypeMaintainerList.add(new ProviderRegContentInfo(getString(SrcStringManager.SRC_service_map_lowest_price), getString(SrcStringManager.SRC_service_map_contact_sales)));
        mRegTypeMaintainerList.add(new ProviderRegContentInfo(getString(SrcStringManager.SRC_service_map_train), getString(SrcStringManager.SRC_service_map_improve)));
    }

    private void initEvent() {
        mRecyclerView = findViewById(R.id.recyclerview);
        // The adapter receives roleType only here, where it is always the initial value. The role
        // clicks later change only the list it shows, not this constructor argument.
        mRegTypeContentAdapter = new SelectServiceRegTypeContentAdapter(this, roleType);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mRegTypeContentAdapter);
        // The adapter is attached before its list is set, so the first layout already reflects the
        // provider entries.
        mRegTypeContentAdapter.setRegTypeContentList(mRegTypeProviderList);
    }

    @OnClick(R2.id.regest_tv)
    void onClickRegest() {
        Bundle bundle = new Bundle();
        // roleType and "is_edit" set to false are passed so the registration screen opens in
        // new-registration mode for the chosen role.
        bundle.putInt(ROLE_TYPE, roleType);
        bundle.putBoolean("is_edit", false);
        Router.build("com.bravora.modulemain.activity.networkmap.ServiceProviderRegestActivity").with(bundle).go(this);
        // Finishing right after navigating removes this screen from the back stack, so Back from
        // registration skips the role choice.
        finish();
    }

    @OnClick(R2.id.provider_ll)
    void onClickProvider() {
        // Restores the provider state in the same steps as initView. notifyDataSetChanged is
        // needed because the adapter is handed a different list instance.
        roleType = 1;
        contentTitle.setText(getString(SrcStringManager.SRC_Service_map_get_what_provider));
        providerLl.setBackgroundResource(R.mipmap.icon_registered_bj);
        maintainerLl.setBackgroundResource(R.mipmap.icon_registered_white_bj);
        mRegTypeContentAdapter.setRegTypeContentList(mRegTypeProviderList);
        mRegTypeContentAdapter.notifyDataSetChanged();
    }

    @OnClick(R2.id.maintainer_ll)
    void onClickMaintainer() {
        // Mirror of onClickProvider for the second role: the heading, backgrounds and list are
        // switched, and roleType 2 is what onClickRegest will then send.
        roleType = 2;
        contentTitle.setText(getString(SrcStringManager.SRC_Service_map_get_what_repairman));
        maintainerLl.setBackgroundResource(R.mipmap.icon_registered_bj);
        providerLl.setBackgroundResource(R.mipmap.icon_registered_white_bj);
        mRegTypeContentAdapter.setRegTypeContentList(mRegTypeMaintainerList);
        mRegTypeContentAdapter.notifyDataSetChanged();
    }

    @OnClick(R2.id.back_fl)
    void onClickBack() {
        finish();
    }
}
