/*
 * Displays one service-provider application and its review state. onCreate first runs initData,
 * which reads the provider id and, when a just-submitted form is present, shows its name, address
 * and an in-review state straight away. It then runs loadRecord, which fetches the server copy by
 * id and replaces those fields through setRecord. The fetched DataInfo is kept so that a tap on
 * the record row can pass it to the details screen. Until a fetch succeeds, that tap does nothing.
 */
package com.bravora.modulemain.activity.networkmap;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.networkmap.MapBaseInfo;
import com.dalvafen.http.pojo.networkmap.MapBaseInfo.DataInfo;
import com.dalvafen.http.pojo.networkmap.ServiceProviderInfo;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.base.BaseActivity;

import java.io.IOException;

import static com.bravora.modulemain.activity.networkmap.NetWorkMapActivity.SERVICE_ID;
import static com.bravora.modulemain.activity.networkmap.ServiceProviderRegestActivity.SERVICE_PROVIDER_INFO_FROM_REG;
import static com.bravora.modulesrc.SrcStringManager.*;

/**
 * 审核记录
 * Shows the review state of the user's service-provider application. Opened with the provider id
 * (from the map screens) or with the form just submitted (from the registration screen); the
 * record is then loaded from the server and a tap on it opens the submitted details.
 */
public class AuditRecordsActivity extends BaseActivity {

    private static final String TAG = "AuditRecordsActivity";

    @BindView(R2.id.audit_record_ll)
    LinearLayout mRecordLl;
    @BindView(R2.id.audit_name_tv)
    TextView mNameTv;
    @BindView(R2.id.audit_address_tv)
    TextView mAddressTv;
    @BindView(R2.id.audit_status_tv)
    TextView mStatusTv;
    @BindView(R2.id.audit_remark_tv)
    TextView mRemarkTv;

    /**
     * Provider id used for the server request. It stays 0 when the intent carries neither an id
     * nor a registration form with a cached id, and then no request is made.
     */
    private int mServiceId;
    //服务器返回的申请资料
    private DataInfo mDataInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_audit_records_layout);
        ButterKnife.bind(this);
        bindBack();
        setBaseTitle(getSourceString(SRC_service_map_review_progress));
        initData();
        loadRecord();
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        // A missing id defaults to 0, which loadRecord treats as having no record to fetch.
        mServiceId = extras.getInt(SERVICE_ID, 0);
        ServiceProviderInfo regInfo = (ServiceProviderInfo) extras.getSerializable(SERVICE_PROVIDER_INFO_FROM_REG);
        if (regInfo != null) {
            //刚提交的申请，等待审核
            mNameTv.setText(regInfo.getName());
            mAddressTv.setText(regInfo.getAddress());
            // Status 0 takes the in-review branch of showStatus, and a null remark hides the
            // remark line, so a fresh submission reads as pending until the server answers.
            showStatus(0, null);
            // The id cached for the user fills in only when the form came without a positive id;
            // an id from the intent wins.
            if (mServiceId <= 0) {
                mServiceId = UserCache.getInstance().getServiceId();
            }
        }
    }

    private void loadRecord() {
        if (mServiceId <= 0) {
            return;
        }
        showLoading();
        // The returned tag is kept in mHttpTag while the request is in flight and reset to 0 when
        // the callback arrives.
        mHttpTag = OpenAPIManager.getInstance().getNetworkMapController().viewServiceProvider(UserCache.getInstance().getAccessToken(), mServiceId,
                MapBaseInfo.class, new JAResultListener<Integer, MapBaseInfo>() {
                    @Override
                    public void onResultBack(Integer integer, MapBaseInfo mapBaseInfo, IOException e) {
                        mHttpTag = 0;
                        // The result is handed to the UI thread before the loading indicator, the
                        // views or a toast are touched.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                // Success needs a positive first result, a body, an ack of exactly
                                // "200" and non-null data. Any other outcome shows the
                                // network-error toast and leaves the fields as initData set them.
                                if (integer > 0 && mapBaseInfo != null && "200".equals(mapBaseInfo.getAck()) && mapBaseInfo.getData() != null) {
                                    setRecord(mapBaseInfo.getData());
                                } else {
                                    Toast.makeText(AuditRecordsActivity.this, getSourceString(SRC_network_anomalies), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
    }

    private void setRecord(DataInfo data) {
        mDataInfo = data;
        mNameTv.setText(data.getName());
        mAddressTv.setText(data.getAddress());
        // Defaults to 0 (in review) when the status is missing or not numeric. For example, 1.0
        // becomes 1 and shows as passed, while 2.0 becomes 2 and shows as in review.
        int status = 0;
        // status arrives as a number parsed into a double, as on the map screen
        if (data.getStatus() instanceof Number) {
            status = ((Number) data.getStatus()).intValue();
        }
        showStatus(status, data.getRemark());
    }

    /**
     * 1 审核通过, 其他为审核中; the remark (the reviewer's note) is shown when there is one.
     */
    private void showStatus(int status, String remark) {
        if (1 == status) {
            mStatusTv.setText(R.string.modulemain_audit_passed);
            mStatusTv.setTextColor(getResources().getColor(R.color.src_text_c2));
        } else {
            mStatusTv.setText(R.string.modulemain_audit_in_review);
            mStatusTv.setTextColor(getResources().getColor(R.color.src_text_c21));
        }
        // The literal text "null" is treated like an empty remark and hides the line.
        if (TextUtils.isEmpty(remark) || "null".equals(remark)) {
            mRemarkTv.setVisibility(View.GONE);
        } else {
            mRemarkTv.setVisibility(View.VISIBLE);
            mRemarkTv.setText(remark);
        }
    }

    @OnClick(R2.id.audit_record_ll)
    void onClickRecord() {
        // There is nothing to pass on until setRecord has stored the server data.
        if (mDataInfo == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The server copy, not the form passed in by the registration screen, is what goes to the
        // details screen.
        bundle.putSerializable("_service_provider_info_from_audit", mDataInfo);
        Router.build("com.bravora.modulemain.activity.networkmap.ServiceProviderDetailActivity").with(bundle).go(this);
    }
}
