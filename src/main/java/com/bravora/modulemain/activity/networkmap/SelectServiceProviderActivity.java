/*
 * Lets the user search a list of service providers passed in as JSON and open the detail screen
 * for the one they tap, and also shows three support phone numbers that open the dialer. onCreate
 * binds views, builds the list adapter, parses the extras into mServiceProviderList and attaches
 * the search watcher. Each text change runs findRelativeServiceInfo, which refills the shared
 * mFilterList, and then handleRelativeServiceResult, which hands that list to the adapter and
 * shows or hides the no-data layout. The clear button resets the field and the results through the
 * same two steps.
 */
package com.bravora.modulemain.activity.networkmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.http.pojo.networkmap.ServiceProviderInfo;
import com.bravora.commonutils.decoration.DefaultItemDecoration;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.ServiceProviderAdapter;
import com.bravora.modulemain.base.CommonV2Activity;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the adapter's item listener so that a tap on a filtered row reaches onItemClick with
 * the tapped ServiceProviderInfo.
 */
public class SelectServiceProviderActivity extends CommonV2Activity implements ServiceProviderAdapter.OnServiceItemClickListener {

    private JARecyclerView mRecyclerView;

    private ServiceProviderAdapter mSelectServicePointAdapter;

    @BindView(R2.id.back_iv)
    ImageView backIv;
    @BindView(R2.id.clear_input_iv)
    ImageView clearInputIv;
    @BindView(R2.id.search_service_et)
    EditText searchServiceEt;
    @BindView(R2.id.search_service_layout)
    LinearLayout searchServiceLl;
    @BindView(R2.id.search_no_data_tv)
    TextView searchNoDataTv;
    @BindView(R2.id.contact_tv)
    TextView contactTv;
    @BindView(R2.id.phone_totle_title_tv)
    TextView phoneTotleTitleTv;
    @BindView(R2.id.phone_totle_tv)
    TextView phoneTotleTv;
    @BindView(R2.id.phone_support_title_tv)
    TextView phoneSupportTitleTv;
    @BindView(R2.id.phone_support_tv)
    TextView phoneSupportTv;
    @BindView(R2.id.phone_business_title_tv)
    TextView phoneBusinessTitleTv;
    @BindView(R2.id.phone_business_tv)
    TextView phoneBusinessTv;
    @BindView(R2.id.search_no_data_layout)
    LinearLayout searchNoDataLayout;

    private InputMethodManager inputMethodManager;

    private String listJson;
    /**
     * Holds the full parsed list. It stays null when the intent has no extras, and
     * findRelativeServiceInfo then returns null instead of a list.
     */
    private List<ServiceProviderInfo> mServiceProviderList;

    /**
     * Reused for every search: it is cleared and refilled on each call, and this same instance is
     * passed to the adapter each time rather than a new list.
     */
    private List<ServiceProviderInfo> mFilterList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_service_select_layout);
        // Binding must happen before initView, because initView writes to the bound title and
        // phone views and to backIv.
        ButterKnife.bind(this);
        // Fetched here so that hideSoftInputWindow can use it when the clear button is tapped.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
        initData();
        initEvent();

        if (ListConstants.ODM_STYLE) {
            initStatusBar();
        }
    }

    private void initEvent() {
        searchServiceEt.setHint(getString(SrcStringManager.SRC_Service_map_Search_outlets));
        searchServiceEt.addTextChangedListener(new SearchDevicesTextWatcher());
        searchServiceEt.setOnFocusChangeListener(new SearchFocusChangeListener());
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The JSON arrives as a Serializable String. The anonymous TypeToken keeps the generic
            // element type, so Gson builds ServiceProviderInfo objects rather than generic maps.
            listJson = (String) bundle.getSerializable("_service_provider_list_json");
            mServiceProviderList = JAGson.getInstance().fromJson(listJson, new TypeToken<List<ServiceProviderInfo>>() {
            }.getType());
        }
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recyclerview);
        // The adapter is created here but is only attached to the RecyclerView in
        // handleRelativeServiceResult, so the list stays blank until the first search runs.
        mSelectServicePointAdapter = new ServiceProviderAdapter(this);
        mSelectServicePointAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DefaultItemDecoration(this, R.dimen.common_utils_divider_height, R.color.src_line_c9));

        // mirror the back arrow for right-to-left layouts
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
            backIv.setRotation(180);
        }

        contactTv.setText(getString(SrcStringManager.SRC_Service_map_solve_question));
        phoneTotleTitleTv.setText(getString(SrcStringManager.SRC_Official_Company_switchboard));
        phoneSupportTitleTv.setText(getString(SrcStringManager.SRC_Official_Technical_support));
        phoneBusinessTitleTv.setText(getString(SrcStringManager.SRC_Official_brand_recruit));

        // These displayed numbers are repeated as literals in the three dial handlers below, so a
        // change must be made in both places.
        phoneTotleTv.setText("010-55501234");
        phoneSupportTv.setText("400-5550100");
        phoneBusinessTv.setText("15550100123");
    }

    @OnClick(R2.id.back_iv)
    void onClickBack() {
        finish();
    }

    @OnClick(R2.id.clear_input_iv)
    void onClickDeleteContent(View view) {
        // Setting empty text also fires SearchDevicesTextWatcher, which hides the clear icon and
        // runs an empty search. The steps below repeat the reset explicitly and then hide the
        // no-data layout.
        searchServiceEt.setText("");
        searchServiceEt.clearFocus();
        // collapse soft keyboard if expanded
        hideSoftInputWindow(view);
        // clear search result.
        mFilterList.clear();
        handleRelativeServiceResult(mFilterList, "");

        searchNoDataLayout.setVisibility(View.GONE);
    }

    @OnClick(R2.id.phone_totle_tv)
    void onClickPhoneTotle() {
        // ACTION_DIAL only opens the dialer with the number filled in. It places no call and needs
        // no call permission.
        Intent dialPhoneIntent = new Intent(Intent.ACTION_DIAL);
        dialPhoneIntent.setData(Uri.parse("tel:" + "010-55501234"));
        startActivity(dialPhoneIntent);
    }

    @OnClick(R2.id.phone_support_tv)
    void onClickPhoneSupport() {
        Intent dialPhoneIntent = new Intent(Intent.ACTION_DIAL);
        dialPhoneIntent.setData(Uri.parse("tel:" + "400-5550100"));
        startActivity(dialPhoneIntent);
    }

    @OnClick(R2.id.phone_business_tv)
    void onClickPhoneBusiness() {
        Intent dialPhoneIntent = new Intent(Intent.ACTION_DIAL);
        dialPhoneIntent.setData(Uri.parse("tel:" + "15550100123"));
        startActivity(dialPhoneIntent);
    }

    private void hideSoftInputWindow(View view) {
        // Hiding is skipped when the input method is not active. The view's window token tells the
        // input manager which window's keyboard to close.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onItemClick(ServiceProviderInfo info, int position) {
        Bundle bundle = new Bundle();
        // The tapped item is handed to the detail activity as a Serializable extra, and the Router
        // resolves the destination from the class-name route string.
        bundle.putSerializable("_service_provider_info", info);
        Router.build("com.bravora.modulemain.activity.networkmap.ServiceProviderDetailActivity").with(bundle).go(this);
    }

    @SuppressLint("DefaultLocale")
    private List<ServiceProviderInfo> findRelativeServiceInfo(String target) {
        mFilterList.clear();
        if (!target.isEmpty()) {
            if (mServiceProviderList == null) {
                // Returning null here, rather than the empty list, is what a missing provider list
                // produces. handleRelativeServiceResult treats both cases as "no data".
                return null;
            }
            for (ServiceProviderInfo info : mServiceProviderList) {
                String name = info.getName();
                if (!TextUtils.isEmpty(name) && name.toLowerCase().contains(target.toLowerCase())) {
                    mFilterList.add(info);
                }
            }
        }
        return mFilterList;
    }

    private void handleRelativeServiceResult(List<ServiceProviderInfo> result, String target) {
        // The adapter is re-attached on every call, which is also what makes it appear for the
        // first time after the first search.
        mRecyclerView.setAdapter(mSelectServicePointAdapter);
        mSelectServicePointAdapter.setServiceProviderData(result);

        // A null or empty result shows the no-data message. The check on target below then
        // overrides this so that an empty query never shows it.
        if (result == null || result.size() == 0) {
            searchNoDataLayout.setVisibility(View.VISIBLE);
            searchNoDataTv.setText(getString(SrcStringManager.SRC_Service_map_no_service_point_here));
        } else {
            searchNoDataLayout.setVisibility(View.GONE);
        }

        if (target == null || target.equals("")) {
            searchNoDataLayout.setVisibility(View.GONE);
        }
    }

    class SearchDevicesTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every keystroke: it toggles the clear icon by whether the query is empty,
            // then filters and renders. With empty text the no-data layout is hidden both here and
            // in handleRelativeServiceResult.
            String target = s.toString();
            if (target != null && !target.equals("")) {
                clearInputIv.setVisibility(View.VISIBLE);
            } else {
                clearInputIv.setVisibility(View.GONE);
                searchNoDataLayout.setVisibility(View.GONE);
            }

            List<ServiceProviderInfo> result = findRelativeServiceInfo(target);
            handleRelativeServiceResult(result, target);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class SearchFocusChangeListener implements View.OnFocusChangeListener{

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    }
}
