/*
 * Runs a keyword search across contacts, groups and chat records, and shows up to three hits per
 * section. Tapping the confirm text checks the input, stores it in key, clears the result lists
 * and asks AllSerchDataBaseUtile for contacts. The activity is registered as that helper's
 * OnSerchLister, so results arrive in callbacks that form a chain. The contact callback requests
 * group names with the same key, the group callback requests chat records, and the chat callback
 * ends the chain. Each step runs whether the previous lookup succeeded or not, and a failed
 * section is hidden instead of stopping the chain.
 */
package com.lormelix.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.bo.AllGroupRecodeVo;
import com.lormelix.bo.ChatRecodeVo;
import com.lormelix.bo.GroupInfo;
import com.lormelix.bo.GroupMember;
import com.lormelix.bo.User;
import com.lormelix.contacts.CloudContact;
import com.lormelix.manager.AllSerchDataBaseUtile;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.ImageLoaderWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the back, confirm and "more" views, and as the search helper's
 * listener, so one object both starts the chain and receives every step of it.
 */
public class AllsearchActivity extends BaseActivity implements View.OnClickListener, AllSerchDataBaseUtile.OnSerchLister {
    public static String TAG = AllsearchActivity.class.getSimpleName();
    private AndroidConfiguration configuration;
    private User mLoginUser;
    private AllSerchDataBaseUtile allSerchDataBaseUtile;
    private TextView allserch_sure_tv;
    private EditText allserch_search_et;//输入内容
    private ImageView allserch_friend_iv1, allserch_friend_iv2, allserch_friend_iv3;
    private RelativeLayout allserch_friend_rl1, allserch_friend_rl2, allserch_friend_rl3;
    private ImageView allserch_group_iv1, allserch_group_iv2, allserch_group_iv3;
    private RelativeLayout allserch_group_rl1, allserch_group_rl2, allserch_group_rl3;
    private ImageView allserch_chat_iv1, allserch_chat_iv2, allserch_chat_iv3;
    private RelativeLayout allserch_chat_rl1, allserch_chat_rl2, allserch_chat_rl3;
    private LinearLayout allserch_friend_ly, allserch_friend_more_ly, allserch_group_ly, allserch_group_more_ly,
            allserch_chat_ly, allserch_chat_more_ly, allserch_show_serch_ly;
    private TextView allserch_friend_tv1, allserch_friend_tv2, allserch_friend_tv3, allserch_friend_more_tv,
            allserch_group_tv1, allserch_group_tv2, allserch_group_tv3, allserch_group_more_tv,
            allserch_chat_tv1, allserch_chat_tv2, allserch_chat_tv3, allserch_chat_more_tv;
    private ScrollView ShowScroll;
    private Button back;
    /**
     * Keyword of the latest search. It is kept in a field because each callback passes it on to
     * the next lookup, so it must be set before GetContents is called.
     */
    private String key;
    /**
     * Result lists of the last search. The callbacks point these fields at the lists they receive
     * rather than copying items into them.
     */
    private List<AllGroupRecodeVo> allGroupRecodeVolist = new ArrayList<>();
    private List<CloudContact> listcontacts = new ArrayList<>();
    private List<GroupMember> listgroupnumberInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allserchactivity);
        InitBaseData();
        InitView();
        // Creates the search helper and registers this activity for its results. The confirm
        // handler in onClick calls this helper, so it has to exist before any click is handled.
        InitData();
    }

    public void InitBaseData() {
        configuration = new AndroidConfiguration(this);
        mLoginUser = LoginUserManager.getLoginedUser(configuration);
    }

    public void InitData() {
        allSerchDataBaseUtile = new AllSerchDataBaseUtile(this);
        allSerchDataBaseUtile.setOnSerchLister(this);
    }

    public void InitView() {
        allserch_sure_tv = (TextView) findViewById(R.id.allserch_sure_tv);
        allserch_sure_tv.setOnClickListener(this);
        allserch_friend_tv1 = (TextView) findViewById(R.id.allserch_friend_tv1);
        allserch_friend_tv2 = (TextView) findViewById(R.id.allserch_friend_tv2);
        allserch_friend_tv3 = (TextView) findViewById(R.id.allserch_friend_tv3);
        allserch_friend_more_tv = (TextView) findViewById(R.id.allserch_friend_more_tv);
        allserch_friend_more_tv.setOnClickListener(this);
        allserch_group_tv1 = (TextView) findViewById(R.id.allserch_group_tv1);
        allserch_group_tv2 = (TextView) findViewById(R.id.allserch_group_tv2);
        allserch_group_tv3 = (TextView) findViewById(R.id.allserch_group_tv3);
        allserch_group_more_tv = (TextView) findViewById(R.id.allserch_group_more_tv);
        allserch_group_more_tv.setOnClickListener(this);
        allserch_chat_tv1 = (TextView) findViewById(R.id.allserch_chat_tv1);
        allserch_chat_tv2 = (TextView) findViewById(R.id.allserch_chat_tv2);
        allserch_chat_tv3 = (TextView) findViewById(R.id.allserch_chat_tv3);
        allserch_chat_more_tv = (TextView) findViewById(R.id.allserch_chat_more_tv);
        allserch_chat_more_tv.setOnClickListener(this);
        allserch_search_et = (EditText) findViewById(R.id.allserch_search_et);
        allserch_friend_iv1 = (ImageView) findViewById(R.id.allserch_friend_iv1);
        allserch_friend_iv2 = (ImageView) findViewById(R.id.allserch_friend_iv2);
        allserch_friend_iv3 = (ImageView) findViewById(R.id.allserch_friend_iv3);
        allserch_group_iv1 = (ImageView) findViewById(R.id.allserch_group_iv1);
        allserch_group_iv2 = (ImageView) findViewById(R.id.allserch_group_iv2);
        allserch_group_iv3 = (ImageView) findViewById(R.id.allserch_group_iv3);
        allserch_chat_iv1 = (ImageView) findViewById(R.id.allserch_chat_iv1);
        allserch_chat_iv2 = (ImageView) findViewById(R.id.allserch_chat_iv2);
        allserch_chat_iv3 = (ImageView) findViewById(R.id.allserch_chat_iv3);
        allserch_friend_rl1 = (RelativeLayout) findViewById(R.id.allserch_friend_rl1);
        allserch_friend_rl2 = (RelativeLayout) findViewById(R.id.allserch_friend_rl2);
        allserch_friend_rl3 = (RelativeLayout) findViewById(R.id.allserch_friend_rl3);
        allserch_group_rl1 = (RelativeLayout) findViewById(R.id.allserch_group_rl1);
        allserch_group_rl2 = (RelativeLayout) findViewById(R.id.allserch_group_rl2);
        allserch_group_rl3 = (RelativeLayout) findViewById(R.id.allserch_group_rl3);
        allserch_chat_rl1 = (RelativeLayout) findViewById(R.id.allserch_chat_rl1);
        allserch_chat_rl2 = (RelativeLayout) findViewById(R.id.allserch_chat_rl2);
        allserch_chat_rl3 = (RelativeLayout) findViewById(R.id.allserch_chat_rl3);
        allserch_friend_ly = (LinearLayout) findViewById(R.id.allserch_friend_ly);
        allserch_friend_more_ly = (LinearLayout) findViewById(R.id.allserch_friend_more_ly);
        allserch_group_ly = (LinearLayout) findViewById(R.id.allserch_group_ly);
        allserch_group_more_ly = (LinearLayout) findViewById(R.id.allserch_group_more_ly);
        allserch_chat_ly = (LinearLayout) findViewById(R.id.allserch_chat_ly);
        allserch_chat_more_ly = (LinearLayout) findViewById(R.id.allserch_chat_more_ly);
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        allserch_show_serch_ly = (LinearLayout) findViewById(R.id.allserch_show_serch_ly);
        ShowScroll = (ScrollView) findViewById(R.id.scrollView3);
    }

    @Override
    public void onClick(View v) {
        int ViewId = v.getId();
        if (ViewId == R.id.back) {
            finish();
        } else if (ViewId == R.id.allserch_friend_more_tv) {

        } else if (ViewId == R.id.allserch_group_more_tv) {

        } else if (ViewId == R.id.allserch_chat_more_tv) {

        } else if (ViewId == R.id.allserch_sure_tv) {
            // Empty input only shows a toast saying the search keyword is empty. No lookup starts
            // and the results of an earlier search stay on screen.
            if (TextUtils.isEmpty(allserch_search_et.getText().toString())) {
                Toast.makeText(this, "查询关键字为空", Toast.LENGTH_SHORT).show();
            } else {
                key = allserch_search_et.getText().toString();
                // Clearing here drops the previous search's items before the new chain begins.
                allGroupRecodeVolist.clear();
                listcontacts.clear();
                listgroupnumberInfos.clear();
                // Starts the chain that the callbacks below continue, each with the same stored
                // key.
                allSerchDataBaseUtile.GetContents(this, key);
            }
        }
    }

    @Override
    public void OnSerchContactBack(List<CloudContact> listcontact, boolean success) {
        // Whatever the outcome of the contact lookup, the placeholder layout is swapped for the
        // result scroll view here. The later steps leave these two views alone.
        allserch_show_serch_ly.setVisibility(View.GONE);
        ShowScroll.setVisibility(View.VISIBLE);
        if (success) {
            // clear() empties the previous list object, and then the field is pointed at the new
            // one.
            listcontacts.clear();
            listcontacts = listcontact;
            allserch_friend_ly.setVisibility(View.VISIBLE);
            // All rows and the "more" link are hidden before refilling, so rows from an earlier,
            // longer result don't remain. For example, after a 3-hit search, a 1-hit search leaves
            // only row 1 visible. An empty list leaves the section itself visible with no rows.
            allserch_friend_rl1.setVisibility(View.GONE);
            allserch_friend_rl2.setVisibility(View.GONE);
            allserch_friend_rl3.setVisibility(View.GONE);
            allserch_friend_more_ly.setVisibility(View.GONE);
            allserch_friend_more_tv.setVisibility(View.GONE);
            // At most three rows are filled, from items 0 to 2. For example, 5 contacts fill rows
            // 1-3 and, since 5 > 3, also show the "more" link, while exactly 3 contacts show no
            // link.
            if (listcontact.size() >= 3) {
                allserch_friend_tv1.setText(listcontact.get(0).getUsername());
                allserch_friend_tv2.setText(listcontact.get(1).getUsername());
                allserch_friend_tv3.setText(listcontact.get(2).getUsername());
                ImageLoaderWrapper.loadHeadPortrait(this, listcontact.get(0).getThumbPortraitUrl(), allserch_friend_iv1);
                ImageLoaderWrapper.loadHeadPortrait(this, listcontact.get(1).getThumbPortraitUrl(), allserch_friend_iv2);
                ImageLoaderWrapper.loadHeadPortrait(this, listcontact.get(2).getThumbPortraitUrl(), allserch_friend_iv3);
                if (listcontact.size() > 3) {
                    allserch_friend_more_ly.setVisibility(View.VISIBLE);
                    allserch_friend_more_tv.setVisibility(View.VISIBLE);
                }
                allserch_friend_rl1.setVisibility(View.VISIBLE);
                allserch_friend_rl2.setVisibility(View.VISIBLE);
                allserch_friend_rl3.setVisibility(View.VISIBLE);
            } else if (listcontact.size() == 2) {
                allserch_friend_tv1.setText(listcontact.get(0).getUsername());
                allserch_friend_tv2.setText(listcontact.get(1).getUsername());
                allserch_friend_rl1.setVisibility(View.VISIBLE);
                allserch_friend_rl2.setVisibility(View.VISIBLE);
                ImageLoaderWrapper.loadHeadPortrait(this, listcontact.get(0).getThumbPortraitUrl(), allserch_friend_iv1);
                ImageLoaderWrapper.loadHeadPortrait(this, listcontact.get(1).getThumbPortraitUrl(), allserch_friend_iv2);
            } else if (listcontact.size() == 1) {
                allserch_friend_tv1.setText(listcontact.get(0).getUsername());
                allserch_friend_rl1.setVisibility(View.VISIBLE);
                ImageLoaderWrapper.loadHeadPortrait(this, listcontact.get(0).getThumbPortraitUrl(), allserch_friend_iv1);
            }
            // Next step of the chain, reusing the stored key. It is requested in both branches, so
            // a failed contact lookup still lets groups and chats be searched.
            allSerchDataBaseUtile.GetGroupName(this, key);
        } else {
            allserch_friend_ly.setVisibility(View.GONE);
            allSerchDataBaseUtile.GetGroupName(this, key);
        }
    }

    @Override
    public void OnGroupNameBack(List<AllGroupRecodeVo> Listvo, boolean success) {
        if (success) {
            allGroupRecodeVolist.clear();
            allGroupRecodeVolist = Listvo;
            allserch_group_ly.setVisibility(View.VISIBLE);
            // Same layout rules as the contact section: rows are reset, up to three names are
            // shown with the image from getUrl(), and the "more" link appears only above three
            // hits.
            allserch_group_rl1.setVisibility(View.GONE);
            allserch_group_rl2.setVisibility(View.GONE);
            allserch_group_rl3.setVisibility(View.GONE);
            allserch_group_more_ly.setVisibility(View.GONE);
            allserch_group_more_tv.setVisibility(View.GONE);
            if (Listvo.size() >= 3) {
                allserch_group_tv1.setText(Listvo.get(0).getName());
                allserch_group_tv2.setText(Listvo.get(1).getName());
                allserch_group_tv3.setText(Listvo.get(2).getName());
                allserch_group_rl1.setVisibility(View.VISIBLE);
                allserch_group_rl2.setVisibility(View.VISIBLE);
                allserch_group_rl3.setVisibility(View.VISIBLE);
                ImageLoaderWrapper.loadHeadPortrait(this, Listvo.get(0).getUrl(), allserch_group_iv1);
                ImageLoaderWrapper.loadHeadPortrait(this, Listvo.get(1).getUrl(), allserch_group_iv2);
                ImageLoaderWrapper.loadHeadPortrait(this, Listvo.get(2).getUrl(), allserch_group_iv3);
                if (Listvo.size() > 3) {
                    allserch_group_more_tv.setVisibility(View.VISIBLE);
                    allserch_group_more_ly.setVisibility(View.VISIBLE);
                }
            } else if (Listvo.size() == 2) {
                allserch_group_tv1.setText(Listvo.get(0).getName());
                allserch_group_tv2.setText(Listvo.get(1).getName());
                allserch_group_rl1.setVisibility(View.VISIBLE);
                allserch_group_rl2.setVisibility(View.VISIBLE);
                ImageLoaderWrapper.loadHeadPortrait(this, Listvo.get(0).getUrl(), allserch_group_iv1);
                ImageLoaderWrapper.loadHeadPortrait(this, Listvo.get(1).getUrl(), allserch_group_iv2);
            } else if (Listvo.size() == 1) {
                allserch_group_tv1.setText(Listvo.get(0).getName());
                allserch_group_rl1.setVisibility(View.VISIBLE);
                ImageLoaderWrapper.loadHeadPortrait(this, Listvo.get(0).getUrl(), allserch_group_iv1);
            }
            // Hands over to the chat lookup with the same key.
            allSerchDataBaseUtile.GetChatAll(this, key);
        } else {
            // The chat lookup is still requested when the group lookup fails; only the group
            // section is hidden.
            allSerchDataBaseUtile.GetChatAll(this, key);
            allserch_group_ly.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnGroupUseridAndUsernameBack(List<GroupInfo> groupInfos, List<GroupMember> groupnumberInfos, boolean success) {
    }

    /**
     * Last step of the chain. Unlike the earlier steps, a null or empty list hides the section
     * here. When the lookup fails, the section is hidden like the other sections.
     */
    @Override
    public void OnChatSerchBack(List<ChatRecodeVo> listvo, boolean success) {
        if (success) {
            if (listvo != null && listvo.size() > 0) {
                allserch_chat_ly.setVisibility(View.VISIBLE);
                // Rows and the "more" link are reset before refilling, as in the other sections,
                // so a shorter result doesn't keep old rows.
                allserch_chat_rl1.setVisibility(View.GONE);
                allserch_chat_rl2.setVisibility(View.GONE);
                allserch_chat_rl3.setVisibility(View.GONE);
                allserch_chat_more_ly.setVisibility(View.GONE);
                allserch_chat_more_tv.setVisibility(View.GONE);
                if (listvo.size() >= 3) {
                    ImageLoaderWrapper.loadHeadPortrait(this, listvo.get(0).getUrl(), allserch_chat_iv1);
                    ImageLoaderWrapper.loadHeadPortrait(this, listvo.get(1).getUrl(), allserch_chat_iv2);
                    ImageLoaderWrapper.loadHeadPortrait(this, listvo.get(2).getUrl(), allserch_chat_iv3);
                    // Each row's text is the chat name followed directly by its message count,
                    // with no separator. For example, the name "Ann" with 5 messages shows "Ann5".
                    allserch_chat_tv1.setText(listvo.get(0).getName() + listvo.get(0).getXmppMessageList().size());
                    allserch_chat_tv2.setText(listvo.get(1).getName() + listvo.get(1).getXmppMessageList().size());
                    allserch_chat_tv3.setText(listvo.get(2).getName() + listvo.get(2).getXmppMessageList().size());
                    allserch_chat_rl1.setVisibility(View.VISIBLE);
                    allserch_chat_rl2.setVisibility(View.VISIBLE);
                    allserch_chat_rl3.setVisibility(View.VISIBLE);
                    if (listvo.size() > 3) {
                        allserch_chat_more_tv.setVisibility(View.VISIBLE);
                        allserch_chat_more_ly.setVisibility(View.VISIBLE);
                    }
                }
                // This is a plain if rather than else-if. For three or more hits, neither this
                // branch nor the next one matches, so the rows filled above stay as they are.
                if (listvo.size() == 2) {
                    allserch_chat_tv1.setText(listvo.get(0).getName() + listvo.get(0).getXmppMessageList().size());
                    allserch_chat_tv2.setText(listvo.get(1).getName() + listvo.get(1).getXmppMessageList().size());
                    ImageLoaderWrapper.loadHeadPortrait(this, listvo.get(0).getUrl(), allserch_chat_iv1);
                    ImageLoaderWrapper.loadHeadPortrait(this, listvo.get(1).getUrl(), allserch_chat_iv2);
                    allserch_chat_rl1.setVisibility(View.VISIBLE);
                    allserch_chat_rl2.setVisibility(View.VISIBLE);
                } else if (listvo.size() == 1) {
                    ImageLoaderWrapper.loadHeadPortrait(this, listvo.get(0).getUrl(), allserch_chat_iv1);
                    allserch_chat_tv1.setText(listvo.get(0).getName() + listvo.get(0).getXmppMessageList().size());
                    allserch_chat_rl1.setVisibility(View.VISIBLE);
                }
            } else {
                allserch_chat_ly.setVisibility(View.GONE);
            }
        } else {
            allserch_chat_ly.setVisibility(View.GONE);
        }
    }
}
