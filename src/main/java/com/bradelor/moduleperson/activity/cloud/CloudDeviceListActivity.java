/*
 * Lists the account's cloud services that are bound to a device and opens the cloud service screen
 * for the one tapped. onCreate wires the adapter and starts a single request. The callback keeps
 * only services that carry a bind status, hands them to the adapter, and picks the empty text by
 * whether the request succeeded. onItemClick finds the tapped service in the adapter's data by
 * order id and routes with that service's bound device uid and channel.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.adapter.CloudServiceAdapterV2;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.modulesrc.SrcStringManager;
import com.chenenyu.router.Router;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfoList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>文件描述：带云服务的设备列表</p>
 * The account's cloud services that are bound to a device channel, as the cloud lists them; a tap
 * opens the cloud service page of that device and channel.
 */
public class CloudDeviceListActivity extends BaseActivity implements CloudServiceAdapterV2.ItemClickListener {

    @BindView(R2.id.person_cloud_device_list_rv)
    RecyclerView mRecyclerView;
    @BindView(R2.id.person_cloud_device_empty_tv)
    TextView mEmptyTv;

    /**
     * Holds the filtered list that onItemClick searches.
     */
    private CloudServiceAdapterV2 mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_cloud_device_list);
        ButterKnife.bind(this);
        bindBack();
        setThemeTitle(SrcStringManager.SRC_cloud_service);
        mAdapter = new CloudServiceAdapterV2(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        loadServices();
    }

    private void loadServices() {
        showLoading();
        // Passes the account's access token and an empty string. mHttpTag holds the request handle
        // while it runs and is reset to 0 in the callback.
        mHttpTag = OpenAPIManager.getInstance().getCloudController().getCloudList(UserCache.getInstance().getAccessToken(), "",
                CloudServiceInfoList.class, new JAResultListener<Integer, CloudServiceInfoList>() {
                    @Override
                    public void onResultBack(Integer code, CloudServiceInfoList info, IOException e) {
                        mHttpTag = 0;
                        dismissLoading();
                        List<CloudServiceInfo> bound = new ArrayList<>();
                        // Code 1 means success; any other code, a null body or a null list leaves
                        // the bound list empty.
                        if (code == 1 && info != null && info.getList() != null) {
                            for (CloudServiceInfo service : info.getList()) {
                                // Services with no bind status are dropped, because the tap
                                // handler reads the uid and channel from that status.
                                if (service.getBind_status() != null) {
                                    bound.add(service);
                                }
                            }
                        }
                        mAdapter.setData(bound);
                        // Success with nothing bound shows the no-purchase text, and any other
                        // code shows the network text; either one appears only when the list is
                        // empty.
                        mEmptyTv.setText(code == 1 ? SrcStringManager.SRC_CLOUD_NO_PURCHASE : SrcStringManager.SRC_cloud_network_anomalies);
                        mEmptyTv.setVisibility(bound.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public void onItemClick(int order_id) {
        for (CloudServiceInfo service : mAdapter.getData()) {
            // Matched against the adapter's current data. If two entries share an order id, the
            // first one wins; if none matches, nothing happens.
            if (service.getOrder_id() == order_id) {
                Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2")
                        .with("uid_key", service.getBind_status().getEseeid())
                        .with("channel", service.getBind_status().getChannel())
                        .go(this);
                return;
            }
        }
    }
}
