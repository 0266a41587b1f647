/*
 * Offers a searchable city list built from two parallel resource arrays, names and codes, which
 * must share order and length. filter rebuilds the adapter with every name containing the typed
 * text. It also records, for each shown row, that row's index into the full arrays in mShownIndex.
 * A tap uses that mapping to turn the row position back into the right name and code, which
 * selectCity returns with RESULT_OK before finishing.
 */
package com.bravora.modulemain.activity.networkmap;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import static com.bravora.modulesrc.SrcStringManager.*;

/**
 * 选择城市
 * Started for a result by the service map screens. The user picks a city from the list (typing
 * narrows it); its name (without the "市" suffix), its map city code and the "from_select_city"
 * flag go back to the caller.
 */
public class SelectCityActivity extends BaseActivity {

    private static final String TAG = "SelectCityActivity";

    @BindView(R2.id.select_city_search_et)
    EditText mSearchEt;
    @BindView(R2.id.select_city_lv)
    ListView mCityLv;

    private String[] mCityNames;
    private String[] mCityCodes;
    //当前列表中城市在 mCityNames 中的位置
    private final List<Integer> mShownIndex = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_select_city_layout);
        ButterKnife.bind(this);
        bindBack();
        setBaseTitle(getSourceString(SRC_service_map_city_locate));
        mCityNames = getResources().getStringArray(R.array.modulemain_city_names);
        mCityCodes = getResources().getStringArray(R.array.modulemain_city_codes);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        mCityLv.setAdapter(mAdapter);
        mCityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCity(mShownIndex.get(position));
            }
        });
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. Leading and trailing spaces are dropped, and matching is
                // a case-sensitive substring test.
                filter(s.toString().trim());
            }
        });
        // An empty key matches every name, because contains("") is always true, so the full list
        // shows first.
        filter("");
    }

    private void filter(String key) {
        mShownIndex.clear();
        // Both lists are cleared together so that row positions and stored indices stay aligned.
        mAdapter.clear();
        for (int i = 0; i < mCityNames.length; i++) {
            if (mCityNames[i].contains(key)) {
                mShownIndex.add(i);
                mAdapter.add(mCityNames[i]);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void selectCity(int index) {
        Intent intent = new Intent();
        intent.putExtra("_cur_city", mCityNames[index]);
        intent.putExtra("_cur_city_code", mCityCodes[index]);
        intent.putExtra("from_select_city", true);
        setResult(RESULT_OK, intent);
        finish();
    }
}
