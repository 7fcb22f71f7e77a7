/*
 * Runs a search screen that collects a query and forwards it, along with region, category and
 * order filter values received from the launching intent, to SearchResultActivity, then closes
 * itself. Past queries live in the private preferences file "VoucherHistory" under the key
 * "history", stored as one comma-terminated string with the newest first. saveHistory prepends to
 * that string, initAutoComplete shows up to ten entries in the list, and the list footer wipes it.
 * Typing then pressing the search key, tapping the cancel view, or picking a history row all end
 * in startToSearchActivity.
 */
package com.lormelix.cashvoucher.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.adapter.MerchantSearchHistoryAdapter;

import java.util.ArrayList;

public class MyCashSearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText et_merchant_search_text;
    private ImageView back;
    private ImageView iv_merchant_search_delete;
    private TextView tv_merchant_search_cancel;
    private ListView listview;
    private MerchantSearchHistoryAdapter historyAdapter;
    /**
     * Preferences file name used by saveHistory, initAutoComplete and the footer's clear handler,
     * and also handed to the history adapter.
     */
    private String sharePre = "VoucherHistory";
    /**
     * Left null when the stored history is empty at startup, because initAutoComplete only builds
     * it from a non-empty string; the same holds for historyAdapter.
     */
    private ArrayList<String> lists; // 历史搜索
    private String searchText;
    /**
     * These filter fields are copied from the intent extras only when present and otherwise stay
     * null; this screen never changes them, it only passes them on.
     */
    private String regionCode;
    private String regionName;
    private String categoryCode;
    private String categoryName;
    private String orderCode;
    private String orderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_search);
        // initView must run before initAutoComplete, since the latter sets the adapter on the
        // listview that initView looks up.
        initView();

        initAutoComplete("history", et_merchant_search_text);
        if (getIntent().hasExtra("search_result")) {
            searchText = getIntent().getExtras().getString("search_result");
        }
        if (getIntent().hasExtra("RegionCode")) {
            regionCode = getIntent().getExtras().getString("RegionCode");
        }
        if (getIntent().hasExtra("RegionName")) {
            regionName = getIntent().getExtras().getString("RegionName");
        }
        if (getIntent().hasExtra("CategoryCode")) {
            categoryCode = getIntent().getExtras().getString("CategoryCode");
        }
        if (getIntent().hasExtra("CategoryName")) {
            categoryName = getIntent().getExtras().getString("CategoryName");
        }
        if (getIntent().hasExtra("OrderCode")) {
            orderCode = getIntent().getExtras().getString("OrderCode");
        }
        if (getIntent().hasExtra("OrderName")) {
            orderName = getIntent().getExtras().getString("OrderName");
        }

        // A null searchText shows as an empty field; setting the text also fires the TextWatcher,
        // so the delete icon matches the initial content.
        et_merchant_search_text.setText(searchText);
    }

    private void initView() {

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        iv_merchant_search_delete = (ImageView) findViewById(R.id.iv_merchant_search_delete);
        iv_merchant_search_delete.setOnClickListener(this);

        tv_merchant_search_cancel = (TextView) findViewById(R.id.tv_merchant_search_cancel);
        tv_merchant_search_cancel.setOnClickListener(this);

        et_merchant_search_text = (EditText) findViewById(R.id.et_merchant_search_text);
        et_merchant_search_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check is on the untrimmed text, so a field holding only spaces still shows
                // the delete icon.
                if (!TextUtils.isEmpty(s)) {
                    iv_merchant_search_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_merchant_search_delete.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_merchant_search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (TextUtils.isEmpty(et_merchant_search_text.getText().toString().trim())) {
                        Toast.makeText(getApplicationContext(), R.string.pls_input_content,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // History is written before startToSearchActivity finishes the screen, so
                        // the query is stored even though this screen closes.
                        saveHistory("history", et_merchant_search_text);

                        ((InputMethodManager) et_merchant_search_text.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(MyCashSearchActivity.this
                                        .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        searchText = et_merchant_search_text.getText().toString().trim();
                        startToSearchActivity(searchText);

                        return true;
                    }
                }
                return false;

            }
        });

        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);

        final TextView footer_view = new TextView(this);
        // setHeight takes pixels, not density-independent units.
        footer_view.setHeight(80);
        footer_view.setTextSize(16);
        footer_view.setTextColor(Color.parseColor("#999999"));
        footer_view.setText(R.string.merchant_search_delete);
        footer_view.setGravity(Gravity.CENTER);

        listview.addFooterView(footer_view, null, true);
        footer_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences(sharePre, Activity.MODE_PRIVATE);
                // Stores an empty string instead of removing the key; initAutoComplete treats an
                // empty value the same as no history.
                sp.edit().putString("history", "").commit();

                lists.clear();

                // The footer is removed once nothing is left, so the clear option disappears along
                // with the entries.
                listview.removeFooterView(footer_view);

                historyAdapter.notifyDataSetChanged();
            }
        });
    }

    protected void saveHistory(String field, EditText auto) {
        String text = auto.getText().toString().trim();

        SharedPreferences sp = getSharedPreferences(sharePre, Activity.MODE_PRIVATE);
        String longhistory = sp.getString(field, "");

        // Wrapping both sides in commas matches whole entries only. With stored "pizza,tea," and
        // text "tea", the string ",pizza,tea," contains ",tea," and nothing is written; with text
        // "za", ",za," is not found, so the store becomes "za,pizza,tea,".
        if (!("," + longhistory).contains("," + text + ",")) {
            StringBuilder sb = new StringBuilder(longhistory);
            // Inserting at the front keeps the newest query first, and every entry keeps its
            // trailing comma.
            sb.insert(0, text + ",");
            sp.edit().putString(field, sb.toString()).commit();
        }
    }

    private void initAutoComplete(String field, EditText auto) {
        SharedPreferences sp = getSharedPreferences(sharePre, MODE_PRIVATE);
        String longhistory = sp.getString(field, "");

        if (!TextUtils.isEmpty(longhistory)) {
            // String.split drops the empty string after the final comma, so no blank row appears.
            String[] hisArrays = longhistory.split(",");
            lists = new ArrayList<String>();
            // show at most the ten most recent entries
            for (int i = 0; i < hisArrays.length; i++) {
                lists.add(hisArrays[i]);
                // Stops after index 9, which caps the list at ten rows; older entries stay in the
                // stored string but are not shown.
                if (i == 9) {
                    break;
                }
            }
            historyAdapter = new MerchantSearchHistoryAdapter(this, lists, sharePre);
            listview.setAdapter(historyAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.tv_merchant_search_cancel) {
            // The cancel view acts as a search button and follows the same steps as the keyboard
            // search action, including the empty-input toast.
            if (TextUtils.isEmpty(et_merchant_search_text.getText().toString().trim())) {
                Toast.makeText(getApplicationContext(), R.string.pls_input_content, Toast.LENGTH_SHORT).show();
            } else {
                saveHistory("history", et_merchant_search_text);

                ((InputMethodManager) et_merchant_search_text.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(MyCashSearchActivity.this
                                .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                searchText = et_merchant_search_text.getText().toString().trim();
                startToSearchActivity(searchText);
            }
        } else if (id == R.id.iv_merchant_search_delete) {
            // Clearing the text fires the TextWatcher, which hides this delete icon again.
            et_merchant_search_text.setText("");
        }

    }

    /**
     * Reads the filters under camel-case keys such as "RegionCode" but forwards them under
     * snake_case keys such as "region_code". Calling finish afterwards means pressing back on the
     * results goes to the screen before this one, not back here.
     */
    public void startToSearchActivity(String keyword) {
        Intent intent = new Intent(MyCashSearchActivity.this, SearchResultActivity.class);
        intent.putExtra("search_text", keyword);
        intent.putExtra("region_code", regionCode);
        intent.putExtra("region_name", regionName);
        intent.putExtra("category_code", categoryCode);
        intent.putExtra("category_name", categoryName);
        intent.putExtra("order_code", orderCode);
        intent.putExtra("order_name", orderName);
        startActivity(intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item through the ListView's own adapter, which wraps the history adapter once
        // a footer is added, so the position maps onto the right entry. A picked entry is searched
        // directly and is not saved to history again.
        String searText = (String) parent.getAdapter().getItem(position);
        et_merchant_search_text.setText(searText);
        searchText = searText;
        startToSearchActivity(searchText);
    }

}
