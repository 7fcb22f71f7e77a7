/*
 * Collects a merchant's basic application details on one step of a multi-step apply screen,
 * reading from and writing into the EnterMerchantVo held by the hosting EnterApplyActivity.
 * updataUi fills the form from that object, while getCurrentData and emptyEditText copy the form
 * back into it; the host can also push grade lists, service types and bylaw text through the
 * public updata methods. Region and category come back from SelectDataActivity through
 * onActivityResult, and service-type ticks arrive through checkPosition as a comma-joined id
 * string. Tapping next first updates the evidence step, then checks for blanks, shop-name length,
 * sensitive words and the agreement box before asking the host to show step "1".
 */
package com.lormelix.publicnumber.enter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.data.InternationalCodeManager;
import com.lormelix.publicnumber.enter.EnterApplyActivity;
import com.lormelix.publicnumber.enter.SelectDataActivity;
import com.lormelix.publicnumber.enter.adapter.ServiceTypeAdapter;
import com.lormelix.publicnumber.enter.bean.EnterMerchantVo;
import com.lormelix.publicnumber.enter.util.SensitiveWordUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 基本资料
 */
public class BasicInfoFragment extends Fragment implements View.OnClickListener, ServiceTypeAdapter.IOncheckDataListener {

    private EditText et_merchant_name;
    private RadioGroup rg_entity;
    private RadioButton rb_company;
    private RadioButton rb_personal;
    private EditText et_company_name;
    private EditText et_certificate;
    private EditText et_basic_user_name, et_certificate_id;
    private EditText et_contact_way;
    private EditText et_email;
    private EditText et_shop_name;
    private EditText et_postalcode;
    private TextView tv_country;
    private RelativeLayout rl_region;
    private TextView tv_region;
    private EditText et_shop_address;
    private TextView tv_category;
    private LinearLayout ly_category_other;
    private EditText et_category_other;
    private Spinner spinner_grade;
    private SimpleAdapter gradeAdapter;
    private GridView gv_form;
    private ServiceTypeAdapter serviceTypeAdapter;
    private TextView tv_bylaw;
    private CheckBox cb_agree;
    private TextView tv_next;
    private LinearLayout ly_company, ly_certificate, ly_name, ly_id_number;

    /**
     * Code of the chosen region; it is set from the merchant object in updataUi or from the region
     * picker result, and written back as locals.
     */
    private String localCode;

    /**
     * Grade choices shown in the spinner; each map is read for "id" and "name", and
     * changeEvidenceTip also reads "price". updataMerchantLevelUi replaces the whole list.
     */
    private ArrayList<HashMap<String, Object>> levelDatas = new ArrayList<>();
    /**
     * Service-type items for the grid; each map carries an "id", and updataUi sets an "isChecked"
     * flag on the ones named in the saved service type.
     */
    private ArrayList<HashMap<String, Object>> typeDatas = new ArrayList<>();
    /**
     * Position in levelDatas of the chosen grade. It is not saved in state, so after recreation
     * updataUi finds it again from the merchant's level.
     */
    private int gradeIndex;
    /**
     * Comma-joined ids of the ticked service types, such as "3,7"; checkPosition rebuilds it and
     * updataUi seeds it from the merchant object.
     */
    private StringBuilder typeText = new StringBuilder();
    /**
     * Mirrors the agreement checkbox and is true while the box is ticked; onClick only moves on
     * when it is true.
     */
    private boolean unChecked = false;

    private String countryCode, countryName;
    private String localName;
    private EnterMerchantVo enterMerchantVo;
    private String level, bylaw;
    private String categoryCode, categoryName;
    /**
     * "1" means company and "2" means personal; the value decides which name and id fields are
     * shown, checked and saved.
     */
    private String subjectType = "1";
    private String serviceType;
    private List<Map<String, Object>> categoryDatas = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Country code stored in default preferences; it names the country shown and is passed to
        // the region picker.
        countryCode = sharedPreferences.getString("pref_code_key", null);
        countryName = InternationalCodeManager.getCountryNameByCode(getActivity(), countryCode);
        // The cast requires the host to be EnterApplyActivity; this shared object is what each
        // step fills in.
        enterMerchantVo = ((EnterApplyActivity) getActivity()).getEnterMerchantVo();
        // On recreation the saved lists, picker names and merchant copy replace what was just
        // read, so the edits taken in onSaveInstanceState survive.
        if (savedInstanceState != null) {
            levelDatas = (ArrayList<HashMap<String, Object>>) savedInstanceState.getSerializable("LevelData");
            typeDatas = (ArrayList<HashMap<String, Object>>) savedInstanceState.getSerializable("TypeData");
            enterMerchantVo = savedInstanceState.getParcelable("Merchant");
            localName = savedInstanceState.getString("LocalName");
            categoryName = savedInstanceState.getString("CategoryName");
            bylaw = savedInstanceState.getString("ByLaw");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_basic_info, container, false);
        et_merchant_name = (EditText) view.findViewById(R.id.et_merchant_name);
        rg_entity = (RadioGroup) view.findViewById(R.id.rg_entity);
        rb_company = (RadioButton) view.findViewById(R.id.rb_company);
        rb_personal = (RadioButton) view.findViewById(R.id.rb_personal);
        // Registered before the layout rows below are looked up; it only reads them when the
        // checked button changes, which happens after this method returns, first in updataUi.
        rg_entity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rb_company.getId() == checkedId) {
                    subjectType = "1";
                    ly_company.setVisibility(View.VISIBLE);
                    ly_certificate.setVisibility(View.VISIBLE);
                    ly_name.setVisibility(View.GONE);
                    ly_id_number.setVisibility(View.GONE);
                } else if (rb_personal.getId() == checkedId) {
                    subjectType = "2";
                    ly_company.setVisibility(View.GONE);
                    ly_certificate.setVisibility(View.GONE);
                    ly_name.setVisibility(View.VISIBLE);
                    ly_id_number.setVisibility(View.VISIBLE);
                }
            }
        });
        ly_company = (LinearLayout) view.findViewById(R.id.ly_company);
        et_company_name = (EditText) view.findViewById(R.id.et_company_name);
        ly_certificate = (LinearLayout) view.findViewById(R.id.ly_certificate);
        et_certificate = (EditText) view.findViewById(R.id.et_certificate);
        ly_name = (LinearLayout) view.findViewById(R.id.ly_name);
        et_basic_user_name = (EditText) view.findViewById(R.id.et_basic_user_name);
        ly_id_number = (LinearLayout) view.findViewById(R.id.ly_id_number);
        et_certificate_id = (EditText) view.findViewById(R.id.et_certificate_id);
        et_contact_way = (EditText) view.findViewById(R.id.et_contact_way);
        et_email = (EditText) view.findViewById(R.id.et_email);
        et_shop_name = (EditText) view.findViewById(R.id.et_shop_name);
        et_postalcode = (EditText) view.findViewById(R.id.et_postalcode);
        tv_country = (TextView) view.findViewById(R.id.tv_country);
        tv_country.setText(countryName);
        rl_region = (RelativeLayout) view.findViewById(R.id.rl_region);
        rl_region.setOnClickListener(this);
        tv_region = (TextView) view.findViewById(R.id.tv_region);
        et_shop_address = (EditText) view.findViewById(R.id.et_shop_address);
        tv_category = (TextView) view.findViewById(R.id.tv_category);
        tv_category.setOnClickListener(this);
        ly_category_other = (LinearLayout) view.findViewById(R.id.ly_category_other);
        et_category_other = (EditText) view.findViewById(R.id.et_category_other);
        spinner_grade = (Spinner) view.findViewById(R.id.spinner_grade);
        // levelDatas may still be empty here; the host fills it later through
        // updataMerchantLevelUi.
        gradeAdapter = new SimpleAdapter(getActivity(), levelDatas, android.R.layout.simple_spinner_dropdown_item,
                new String[]{"name"}, new int[]{android.R.id.text1});
        spinner_grade.setAdapter(gradeAdapter);
        // gradeIndex is 0 on a fresh fragment; updataUi moves it once the merchant's level is
        // matched.
        spinner_grade.setSelection(gradeIndex, true);
        spinner_grade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                gradeIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        gv_form = (GridView) view.findViewById(R.id.gv_form);
        // This fragment receives the grid's tick changes through checkPosition.
        serviceTypeAdapter = new ServiceTypeAdapter(getActivity(), typeDatas);
        serviceTypeAdapter.setCheckListener(this);
        gv_form.setAdapter(serviceTypeAdapter);
        tv_bylaw = (TextView) view.findViewById(R.id.tv_bylaw);
        // Shows bylaw text restored from state; otherwise the layout's own text stays until
        // updataBylaw is called.
        if (!TextUtils.isEmpty(bylaw)) {
            tv_bylaw.setText(bylaw);
        }
        cb_agree = (CheckBox) view.findViewById(R.id.cb_agree);
        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    unChecked = true;
                } else {
                    unChecked = false;
                }
            }
        });
        tv_next = (TextView) view.findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so all the views exist before the merchant object is written
        // into them.
        updataUi(enterMerchantVo);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies on-screen input into the merchant object first, so the saved parcel holds the
        // latest edits.
        getCurrentData();
        outState.putParcelable("Merchant", enterMerchantVo);
        outState.putSerializable("LevelData", levelDatas);
        outState.putSerializable("TypeData", typeDatas);
        outState.putString("LocalName", localName);
        outState.putString("CategoryName", categoryName);
        outState.putString("ByLaw", bylaw);
        super.onSaveInstanceState(outState);
    }

    /**
     * Unlike emptyEditText this copies the fields with no checks at all, and writes both
     * certificate fields whatever the subject type; it does nothing when the host has no merchant
     * object.
     */
    private void getCurrentData() {
        enterMerchantVo = ((EnterApplyActivity) getActivity()).getEnterMerchantVo();
        if (enterMerchantVo != null) {
            enterMerchantVo.setLeader_name(et_merchant_name.getText().toString().trim());
            enterMerchantVo.setSubject_type(subjectType);
            // One field holds the company name for companies or the person's name for individuals.
            enterMerchantVo.setCompany_name("1".equals(subjectType) ? et_company_name.getText().toString().trim() :
                    et_basic_user_name.getText().toString().trim());
            enterMerchantVo.setBusiness_or_id_license(et_certificate.getText().toString().trim());
            enterMerchantVo.setIdentity_card(et_certificate_id.getText().toString().trim());
            enterMerchantVo.setPhone(et_contact_way.getText().toString().trim());
            enterMerchantVo.setEmail(et_email.getText().toString().trim());
            enterMerchantVo.setShop_name(et_shop_name.getText().toString().trim());
            enterMerchantVo.setPostalcode(et_postalcode.getText().toString().trim());
            enterMerchantVo.setLocals(localCode);
            enterMerchantVo.setShop_address(et_shop_address.getText().toString().trim());
            enterMerchantVo.setAd_types(categoryCode);
            enterMerchantVo.setMerchant_service_other(et_category_other.getText().toString().trim());
            // With no grades loaded the level becomes an empty string; otherwise the id at
            // gradeIndex is stored.
            if (levelDatas != null && levelDatas.size() > 0) {
                enterMerchantVo.setLevel((String) levelDatas.get(gradeIndex).get("id"));
            } else {
                enterMerchantVo.setLevel("");
            }
            enterMerchantVo.setService_type(typeText.toString());
        }
    }

    /**
     * Fills every view from the given object and keeps it as the current one; a null argument
     * leaves everything untouched. It must run after onCreateView, since the views are used
     * directly.
     */
    public void updataUi(EnterMerchantVo enterMerchantVo) {
        if (enterMerchantVo != null) {
            this.enterMerchantVo = enterMerchantVo;
            et_merchant_name.setText(enterMerchantVo.getLeader_name());
            et_company_name.setText(enterMerchantVo.getCompany_name());
            // Both name fields get the same stored name, because only the one matching the current
            // subject type is shown.
            et_basic_user_name.setText(enterMerchantVo.getCompany_name());
            et_certificate.setText(enterMerchantVo.getBusiness_or_id_license());
            et_certificate_id.setText(enterMerchantVo.getIdentity_card());
            et_contact_way.setText(enterMerchantVo.getPhone());
            et_email.setText(enterMerchantVo.getEmail());
            et_shop_name.setText(enterMerchantVo.getShop_name());
            et_postalcode.setText(enterMerchantVo.getPostalcode());
            tv_country.setText(countryName);
            localCode = enterMerchantVo.getLocals();

            subjectType = enterMerchantVo.getSubject_type();
            // An object with no subject type is shown as a company.
            if (TextUtils.isEmpty(subjectType)) {
                subjectType = "1";
            }
            if (!TextUtils.isEmpty(subjectType)) {
                if ("1".equals(subjectType)) {
                    // Checking the radio button also runs the group listener, which sets the same
                    // type and visibility as below.
                    rb_company.setChecked(true);
                    ly_company.setVisibility(View.VISIBLE);
                    ly_certificate.setVisibility(View.VISIBLE);
                    ly_name.setVisibility(View.GONE);
                    ly_id_number.setVisibility(View.GONE);
                } else {
                    rb_personal.setChecked(true);
                    ly_company.setVisibility(View.GONE);
                    ly_certificate.setVisibility(View.GONE);
                    ly_name.setVisibility(View.VISIBLE);
                    ly_id_number.setVisibility(View.VISIBLE);
                }
            }
            // A region picked in this session wins. Otherwise the stored names are used: the first
            // level alone when the second and third are both empty, else the second and third
            // joined.
            if (TextUtils.isEmpty(localName)) {
                if (TextUtils.isEmpty(enterMerchantVo.getRegion2()) && TextUtils.isEmpty(enterMerchantVo.getRegion3())) {
                    tv_region.setText(enterMerchantVo.getRegion1());
                } else {
                    tv_region.setText(enterMerchantVo.getRegion2() + enterMerchantVo.getRegion3());
                }
            } else {
                tv_region.setText(localName);
            }
            et_shop_address.setText(enterMerchantVo.getShop_address());
            // A category name picked in this session wins over the three stored class names joined
            // together.
            if (TextUtils.isEmpty(categoryName)) {
                tv_category.setText(enterMerchantVo.getMerchant_class1() + enterMerchantVo.getMerchant_class2() + enterMerchantVo.getMerchant_class3());
            } else {
                tv_category.setText(categoryName);
            }
            categoryCode = enterMerchantVo.getAd_types();
            // Only the "Others" category code opens the free-text row and fills it with the stored
            // text.
            if ("Others".equals(categoryCode)) {
                ly_category_other.setVisibility(View.VISIBLE);
                et_category_other.setText(enterMerchantVo.getMerchant_service_other());
            }
            level = enterMerchantVo.getLevel();
            // Looks up the stored level id in the loaded grades. With ids "a", "b", "c" and level
            // "b", the loop sets 0 and then breaks at 1; with no match gradeIndex ends at 0. The
            // lookup is skipped while no grades are loaded.
            if (!TextUtils.isEmpty(level) && levelDatas != null && levelDatas.size() > 0) {
                for (int i = 0; i < levelDatas.size(); i++) {
                    String levelId = (String) levelDatas.get(i).get("id");
                    if (level.equals(levelId)) {
                        gradeIndex = i;
                        break;
                    } else {
                        gradeIndex = 0;
                    }
                }
                spinner_grade.setSelection(gradeIndex, true);
            }
            serviceType = enterMerchantVo.getService_type();
            // The stored comma-joined service type seeds typeText and ticks the matching grid
            // items; for example, "2,5" marks the items with ids "2" and "5". Ticks are only added
            // here and never cleared.
            if (!TextUtils.isEmpty(serviceType)) {
                typeText.setLength(0);
                typeText.append(serviceType);
                if (typeDatas != null && typeDatas.size() > 0) {
                    if (serviceType.contains(",")) {
                        String[] type = serviceType.split(",");
                        for (int j = 0; j < type.length; j++) {
                            String mType = type[j];
                            for (int i = 0; i < typeDatas.size(); i++) {
                                String id = (String) typeDatas.get(i).get("id");
                                if (mType.equals(id)) {
                                    typeDatas.get(i).put("isChecked", true);
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < typeDatas.size(); i++) {
                            String id = (String) typeDatas.get(i).get("id");
                            if (serviceType.equals(id)) {
                                typeDatas.get(i).put("isChecked", true);
                            }
                        }
                    }
                    // Hands the updated maps back to the adapter so the grid shows the ticks.
                    serviceTypeAdapter.setData(typeDatas);
                }
            }
        }
    }

    /**
     * Empty text is ignored and the previous bylaw is kept; the kept value is what
     * onSaveInstanceState stores.
     */
    public void updataBylaw(String data) {
        if (!TextUtils.isEmpty(data)) {
            bylaw = data;
            tv_bylaw.setText(data);
        }
    }

    /**
     * A null or empty list is ignored. A new adapter is built because the list reference changes,
     * and gradeIndex is left as it was.
     */
    public void updataMerchantLevelUi(ArrayList<HashMap<String, Object>> gradeDatas) {
        if (gradeDatas != null && gradeDatas.size() > 0) {
            this.levelDatas = gradeDatas;
            gradeAdapter = new SimpleAdapter(getActivity(), levelDatas, android.R.layout.simple_spinner_dropdown_item,
                    new String[]{"name"}, new int[]{android.R.id.text1});
            spinner_grade.setAdapter(gradeAdapter);
        }
    }

    /**
     * Null or empty lists are ignored; the new list replaces typeDatas, so later ticks and saved
     * state use it.
     */
    public void updataServiceTypeUi(ArrayList<HashMap<String, Object>> datas) {
        if (datas != null && datas.size() > 0) {
            typeDatas = datas;
            serviceTypeAdapter.setData(datas);
        }
    }

    /**
     * Returns true when any required input is missing. When nothing is missing it also copies the
     * form into the host's merchant object, so a false result means that object is up to date.
     */
    private boolean emptyEditText() {
        boolean hasBlank = true;
        String merchantName = et_merchant_name.getText().toString().trim();
        String companyName = et_company_name.getText().toString().trim();
        String certificate = et_certificate.getText().toString().trim();
        String userName = et_basic_user_name.getText().toString().trim();
        String certificateId = et_certificate_id.getText().toString().trim();
        String contactWay = et_contact_way.getText().toString().trim();
        String email = et_email.getText().toString().trim();
        String shopName = et_shop_name.getText().toString().trim();
        String postalCode = et_postalcode.getText().toString().trim();
        // Region and category are read from shown text, so a picked or restored name counts as
        // filled.
        String city = tv_region.getText().toString();
        String shopAddress = et_shop_address.getText().toString().trim();
        String categoryType = tv_category.getText().toString().trim();
        // Stays null when no grades are loaded, which makes the check below count it as blank.
        String levelCode = null;

        if (levelDatas != null && levelDatas.size() > 0) {
            levelCode = (String) levelDatas.get(gradeIndex).get("id");
        }
        String cName = null, cId = null;
        // Picks the name and id pair that matches the subject type: the company name with the
        // certificate, or the personal name with the id number.
        if (!TextUtils.isEmpty(subjectType)) {
            if ("1".equals(subjectType)) {
                cName = companyName;
                cId = certificate;
            } else {
                cName = userName;
                cId = certificateId;
            }
        }

        // Required in every case: leader name, the subject's name and id, phone, email, shop name,
        // postal code, address, at least one service type, region, category, grade and subject
        // type.
        if (TextUtils.isEmpty(merchantName) || TextUtils.isEmpty(cName) || TextUtils.isEmpty(cId)
                || TextUtils.isEmpty(contactWay) || TextUtils.isEmpty(email) || TextUtils.isEmpty(shopName)
                || TextUtils.isEmpty(postalCode) || TextUtils.isEmpty(shopAddress) || TextUtils.isEmpty(typeText.toString())
                || TextUtils.isEmpty(city) || TextUtils.isEmpty(categoryType) || TextUtils.isEmpty(levelCode)
                || TextUtils.isEmpty(subjectType)) {
            hasBlank = true;
        } else {
            // The "Others" category also needs its free-text field filled; any other category
            // saves an empty free-text value.
            if ("Others".equals(categoryCode)) {
                if (TextUtils.isEmpty(et_category_other.getText().toString().trim())) {
                    hasBlank = true;
                } else {
                    hasBlank = false;
                    enterMerchantVo = ((EnterApplyActivity) getActivity()).getEnterMerchantVo();
                    enterMerchantVo.setLeader_name(merchantName);
                    enterMerchantVo.setSubject_type(subjectType);
                    enterMerchantVo.setCompany_name(cName);
                    enterMerchantVo.setBusiness_or_id_license(certificate);
                    enterMerchantVo.setIdentity_card(certificateId);
                    enterMerchantVo.setPhone(contactWay);
                    enterMerchantVo.setEmail(email);
                    enterMerchantVo.setShop_name(shopName);
                    enterMerchantVo.setPostalcode(postalCode);
                    enterMerchantVo.setLocals(localCode);
                    enterMerchantVo.setShop_address(shopAddress);
                    enterMerchantVo.setAd_types(categoryCode);
                    enterMerchantVo.setMerchant_service_other(et_category_other.getText().toString().trim());
                    enterMerchantVo.setLevel(levelCode);
                    enterMerchantVo.setService_type(typeText.toString());
                }
            } else {
                hasBlank = false;
                enterMerchantVo = ((EnterApplyActivity) getActivity()).getEnterMerchantVo();
                enterMerchantVo.setLeader_name(merchantName);
                enterMerchantVo.setSubject_type(subjectType);
                enterMerchantVo.setCompany_name(cName);
                enterMerchantVo.setBusiness_or_id_license(certificate);
                enterMerchantVo.setIdentity_card(certificateId);
                enterMerchantVo.setPhone(contactWay);
                enterMerchantVo.setEmail(email);
                enterMerchantVo.setShop_name(shopName);
                enterMerchantVo.setPostalcode(postalCode);
                enterMerchantVo.setLocals(localCode);
                enterMerchantVo.setShop_address(shopAddress);
                enterMerchantVo.setAd_types(categoryCode);
                enterMerchantVo.setMerchant_service_other("");
                enterMerchantVo.setLevel(levelCode);
                enterMerchantVo.setService_type(typeText.toString());
            }
        }
        return hasBlank;
    }

    @Override
    public void checkPosition(List<HashMap<Integer, String>> datas) {
        typeText.setLength(0);
        if (datas != null && datas.size() > 0) {
            String id;
            int i = 0;
            for (HashMap<Integer, String> data : datas) {
                Iterator<Map.Entry<Integer, String>> iter = data.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Integer, String> entry = iter.next();
                    id = entry.getValue();
                    if (i != datas.size() - 1) {
                        typeText.append(id).append(",");
                    } else {
                        typeText.append(id);
                    }
                    i++;
                }
            }
        }
    }

    /**
     * 如果改变了商户级别告知升级证据资料提示框改变
     */
    private void changeEvidenceTip() {
        // Sends the chosen grade's name and price to the fragment tagged "2", so the evidence step
        // shows text for the current grade; nothing happens while no grades are loaded. The cast
        // needs that tag to belong to an EvidenceFragment.
        if (levelDatas != null && levelDatas.size() > 0) {
            String levelName = (String) levelDatas.get(gradeIndex).get("name");
            String levelPrice = (String) levelDatas.get(gradeIndex).get("price");
            EvidenceFragment evidenceFragment = (EvidenceFragment) getActivity().getSupportFragmentManager()
                    .findFragmentByTag("2");
            evidenceFragment.getCurrentLevelData(levelName, levelPrice);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // Runs before validation, so the evidence step is updated even when the form is
                // then rejected.
                changeEvidenceTip();
                // On success the blank check has also saved the form into the merchant object.
                if (emptyEditText()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.apply_basic_tip_empty), Toast.LENGTH_SHORT).show();
                } else {
                    String text = et_shop_name.getText().toString().trim();
                    // Shop names shorter than three characters after trimming are rejected; for
                    // example, "ab" fails and "abc" passes.
                    if (text.length() < 3) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.apply_shop_name_3), Toast.LENGTH_SHORT).show();
                    } else {
                        // A new checker is created and its word list loaded on every tap, before
                        // the shop name is tested.
                        SensitiveWordUtil sensitiveWordUtil = new SensitiveWordUtil(getActivity());
                        sensitiveWordUtil.initKeyWord();
                        if (sensitiveWordUtil.isContaintSensitiveWord(text, 2)) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.apply_basic_keyword), Toast.LENGTH_SHORT).show();
                        } else {
                            // The host switches to the step tagged "1" only when the agreement box
                            // is ticked.
                            if (unChecked) {
                                ((EnterApplyActivity) getActivity()).showFragment("1");
                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.apply_bank_terms), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                break;
                case R.id.rl_region:
                    // Request code 0 marks a region pick; the stored country code goes to the
                    // picker as an extra.
                    Intent intent = new Intent(getActivity(), SelectDataActivity.class);
                    intent.putExtra("CountryCode", countryCode);
                    startActivityForResult(intent, 0);
                    break;
                case R.id.tv_category:
                    // Request code 2 marks a category pick, and no extras are passed.
                    Intent intent1 = new Intent(getActivity(), SelectDataActivity.class);
                    startActivityForResult(intent1, 2);
                    break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are matched by the request codes used in onClick; cancelled results and null
        // data change nothing.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The picked name and code are kept in fields, so onSaveInstanceState stores the
                // name and updataUi prefers it over the stored region names.
                localName = data.getStringExtra("name");
                localCode = data.getStringExtra("code");
                if (enterMerchantVo != null) {
                    enterMerchantVo.setLocals(localCode);
                }
                tv_region.setText(localName);
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                categoryName = data.getStringExtra("name");
                categoryCode = data.getStringExtra("code");
                // Choosing any category other than "Others" hides the free-text row and clears it,
                // so getCurrentData saves no stale text.
                if ("Others".equals(categoryCode)) {
                    ly_category_other.setVisibility(View.VISIBLE);
                } else {
                    ly_category_other.setVisibility(View.GONE);
                    et_category_other.setText("");
                }
                if (enterMerchantVo != null) {
                    enterMerchantVo.setAd_types(categoryCode);
                }
                tv_category.setText(categoryName);
            }
        }
    }
}
