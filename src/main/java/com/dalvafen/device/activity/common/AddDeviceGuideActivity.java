/*
 * Walks the user through the guide pages configured for one add method before opening that
 * method's add page. initPages flattens the type info's image and text resource lists into two
 * parallel lists, mImages and mTexts, so that index mPage addresses one page. showPage renders the
 * current index, and each Next click advances it until the last page, then starts the target
 * activity with the same type info.
 */
package com.dalvafen.device.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.pojo.DeviceTypeInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加前的引导页：按添加方式菜单项的配置依次显示引导图和说明（指示灯、复位、联网、网口），
 * 最后一页点下一步进入该项的添加页面（INTENT_DEVICE_TYPE 原样传下去）
 */
public class AddDeviceGuideActivity extends BaseActivity {

    @BindView(R2.id.device_guide_iv)
    ImageView mGuideIv;
    @BindView(R2.id.device_guide_tv)
    TextView mGuideTv;
    @BindView(R2.id.device_guide_next_btn)
    Button mNextBtn;

    /**
     * Null when the intent carries no type info; then no pages are built and Next just closes the
     * page.
     */
    private DeviceTypeInfo mTypeInfo;
    private final List<Integer> mImages = new ArrayList<>();
    private final List<String> mTexts = new ArrayList<>();
    private int mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_add_device_guide);
        ButterKnife.bind(this);
        bindBack();
        mTypeInfo = (DeviceTypeInfo) getIntent().getSerializableExtra(AddDeviceTypeActivity.INTENT_DEVICE_TYPE);
        // Pages must be built before showPage, which reads the lists filled here.
        initPages();
        // A name id of 0 means no name is configured, so the generic add-device title is used.
        if (mTypeInfo != null && mTypeInfo.getNameId() != 0) {
            setBaseTitle(getSourceString(mTypeInfo.getNameId()));
        } else {
            setBaseTitle(getSourceString(SrcStringManager.SRC_addDevice));
        }
        showPage();
    }

    /**
     * Sections are appended in a fixed order (light flash, reset, network, network port), and this
     * order is the order the user sees them.
     */
    private void initPages() {
        if (mTypeInfo == null) {
            return;
        }
        addPage(mTypeInfo.getLightFlashImageIds(), mTypeInfo.getLightFlashTextIds());
        addPage(single(mTypeInfo.getResetImageId()), mTypeInfo.getResetTextIds());
        addPage(single(mTypeInfo.getNetworkId()), mTypeInfo.getNetworkTextIds());
        addPage(single(mTypeInfo.getNetworkInterfaceId()), mTypeInfo.getNetworkInterfaceTextIds());
    }

    /**
     * Wraps one image id in a list so that it fits addPage; id 0 means "no image" and yields an
     * empty list.
     */
    private static List<Integer> single(int imageId) {
        List<Integer> list = new ArrayList<>();
        if (imageId != 0) {
            list.add(imageId);
        }
        return list;
    }

    /**
     * 每张图一页，说明合在最后一张图的页上
     */
    private void addPage(List<Integer> images, List<Integer> texts) {
        // Text ids are joined with newlines, e.g. ids for "A" and "B" give "A\nB".
        StringBuilder text = new StringBuilder();
        if (texts != null) {
            for (Integer id : texts) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(getSourceString(id));
            }
        }
        // With no images, the text still gets its own page, marked with image 0. A section with
        // neither images nor text adds no page.
        if (images == null || images.isEmpty()) {
            if (text.length() > 0) {
                mImages.add(0);
                mTexts.add(text.toString());
            }
            return;
        }
        // Example: images [p1, p2] with text T give pages (p1, "") and (p2, T).
        for (int i = 0; i < images.size(); i++) {
            mImages.add(images.get(i));
            mTexts.add(i == images.size() - 1 ? text.toString() : "");
        }
    }

    private void showPage() {
        if (mPage < mImages.size()) {
            int image = mImages.get(mPage);
            // Image 0 marks a text-only page, so the view is hidden instead of being given
            // resource 0.
            mGuideIv.setVisibility(image != 0 ? View.VISIBLE : View.GONE);
            if (image != 0) {
                mGuideIv.setImageResource(image);
            }
            mGuideTv.setText(mTexts.get(mPage));
        } else {
            mGuideIv.setVisibility(View.GONE);
            mGuideTv.setText(TextUtils.isEmpty(mGuideTv.getText()) ? getSourceString(SrcStringManager.SRC_adddevice_help_prompt) : mGuideTv.getText());
        }
        mNextBtn.setText(SrcStringManager.SRC_next);
    }

    @OnClick(R2.id.device_guide_next_btn)
    void onNextClicked() {
        // Advances while a later page exists. With no pages, size - 1 is -1, so the first click
        // goes straight on.
        if (mPage < mImages.size() - 1) {
            mPage++;
            showPage();
            return;
        }
        Class<?> target = mTypeInfo == null ? null : mTypeInfo.getTargetClass();
        if (target == null) {
            finish();
            return;
        }
        // This page is not finished here, so Back from the target returns to the last guide page.
        Intent intent = new Intent(this, target);
        intent.putExtra(AddDeviceTypeActivity.INTENT_DEVICE_TYPE, mTypeInfo);
        startActivity(intent);
    }
}
