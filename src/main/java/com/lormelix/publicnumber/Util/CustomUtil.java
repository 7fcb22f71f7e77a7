/*
 * Drives the menu panel of the public chat screen, which shows one image button or a grid of two,
 * four or six labelled buttons. The constructor registers this object as the network manager's
 * menu-message callback and then binds every view from the activity's layout, so it must be built
 * after that layout is set. SetData picks which of four sub-layouts is visible for the menu type,
 * fills labels and icons from the button list, and stores each button id as an Integer tag on its
 * image view. A tap on a tagged image view reaches onClick, which reads the tag back and sends it
 * with the merchant id through the network manager. ShowMenu and HideMenu only change the
 * visibility of the parent panel.
 */
package com.lormelix.publicnumber.Util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.publicnumber.PublicChatActivity;
import com.lormelix.publicnumber.Vo.PublicChatMenuVo;
import com.lormelix.publicnumber.manager.ChatNetManger;
import com.lormelix.util.ImageLoaderWrapper;
import com.example.imagelibrary.ImageManager;
import com.example.imagelibrary.image.Options;

/**
 * *文件名: CustomUtil
 * *内容摘要: |响应或设置菜单点击事件，封装成工具类
 */
public class CustomUtil implements View.OnClickListener, ChatNetManger.OnSenMenuMessageBack {
    /**
     * Host screen that owns every view looked up in initView and serves as the context for icon
     * loading.
     */
    private PublicChatActivity activity;
    /**
     * Sends menu-button messages; the constructor also registers this object as its menu-message
     * callback.
     */
    private ChatNetManger chatNetManger;
    /**
     * Sent unchanged alongside every button id in onClick.
     */
    private String merchant_id;
    /**
     * 菜单父布局及各菜单布局
     */
    private LinearLayout custom_menu_ly, one_menu_ly, two_menu_ly, three_menu_ly, four_menu_ly;

    /**
     * Sole control of the single-button layout; it gets its click listener in SetData, not in
     * initView, so taps on it do nothing until a TYPE_PIC menu has been set.
     */
    private ImageView one_menu_iv;

    private ImageView two_menu_one_iv, two_menu_two_iv;
    private TextView two_menu_one_tv, two_menu_two_tv;

    /**
     * Four-button grid: despite the "three" prefix these views sit in three_menu_ly, which SetData
     * shows for TYPE_FOUR_MENU; row one takes button indices 0 and 1, row two takes 2 and 3.
     */
    private ImageView three_menu_linone_one_iv, three_menu_linone_two_iv, three_menu_lintwo_one_iv, three_menu_lintwo_two_iv;
    private TextView three_menu_linone_one_tv, three_menu_linone_two_tv, three_menu_lintwo_one_tv, three_menu_lintwo_two_tv;

    /**
     * Six-button grid inside four_menu_ly, shown for TYPE_SIX_MENU; row one takes button indices 0
     * to 2, row two takes 3 to 5.
     */
    private ImageView four_menu_linone_one_iv, four_menu_linone_two_iv, four_menu_linone_three_iv;
    private ImageView four_menu_lintwo_one_iv, four_menu_lintwo_two_iv, four_menu_lintwo_three_iv;
    private TextView four_menu_linone_one_tv, four_menu_linone_two_tv, four_menu_linone_three_tv, four_menu_lintwo_one_tv, four_menu_lintwo_two_tv,
            four_menu_lintwo_three_tv;

    /**
     * Starts as an empty object and is replaced by each SetData call.
     */
    private PublicChatMenuVo publicChatMenuVo=new PublicChatMenuVo();
    private String Type;
    private Context context;

    public CustomUtil(PublicChatActivity activity,ChatNetManger chatNetManger,String merchant_id) {
        this.activity=activity;
        this.chatNetManger=chatNetManger;
        this.merchant_id=merchant_id;
        // Registering here routes the result of each SendMenuMessage back to sendMenumessage on
        // this object.
        chatNetManger.setOnSenMenuMessageBack(this);
        // Runs last, so the activity must already have its content view; if an id is missing,
        // findViewById returns null and the following setOnClickListener throws a
        // NullPointerException.
        initView();
    }

    public void initView() {
        //自定义父布局（菜单父布局）
        custom_menu_ly = (LinearLayout) activity.findViewById(R.id.custom_menu_ly);
        // After SetData or Choosemenu with a known type, exactly one of these four sub-layouts is
        // visible.
        one_menu_ly=(LinearLayout) activity.findViewById(R.id.one_menu_ly);
        two_menu_ly=(LinearLayout) activity.findViewById(R.id.two_menu_ly);
        three_menu_ly=(LinearLayout) activity.findViewById(R.id.three_menu_ly);
        four_menu_ly=(LinearLayout) activity.findViewById(R.id.four_menu_ly);

        //一个菜单
        one_menu_iv=(ImageView)activity.findViewById(R.id.one_menu_iv);

        //两个菜单
        two_menu_one_tv=(TextView)activity.findViewById(R.id.two_menu_one_tv);
        // Text labels get this listener too but never a tag, so their taps stop at the null-tag
        // check in onClick.
        two_menu_one_tv.setOnClickListener(this);
        two_menu_two_tv=(TextView)activity.findViewById(R.id.two_menu_two_tv);
        two_menu_two_tv.setOnClickListener(this);

        //四个菜单
        three_menu_linone_one_tv=(TextView)activity.findViewById(R.id.three_menu_linone_one_tv);
        three_menu_linone_one_tv.setOnClickListener(this);
        three_menu_linone_two_tv=(TextView)activity.findViewById(R.id.three_menu_linone_two_tv);
        three_menu_linone_two_tv.setOnClickListener(this);
        three_menu_lintwo_one_tv=(TextView)activity.findViewById(R.id.three_menu_lintwo_one_tv);
        three_menu_lintwo_one_tv.setOnClickListener(this);
        three_menu_lintwo_two_tv=(TextView)activity.findViewById(R.id.three_menu_lintwo_two_tv);
        three_menu_lintwo_two_tv.setOnClickListener(this);

        //六个菜单
        four_menu_linone_one_tv=(TextView)activity.findViewById(R.id.four_menu_linone_one_tv);
        four_menu_linone_one_tv.setOnClickListener(this);
        four_menu_linone_two_tv=(TextView)activity.findViewById(R.id.four_menu_linone_two_tv);
        four_menu_linone_two_tv.setOnClickListener(this);
        four_menu_linone_three_tv=(TextView)activity.findViewById(R.id.four_menu_linone_three_tv);
        four_menu_linone_three_tv.setOnClickListener(this);
        four_menu_lintwo_one_tv=(TextView)activity.findViewById(R.id.four_menu_lintwo_one_tv);
        four_menu_lintwo_one_tv.setOnClickListener(this);
        four_menu_lintwo_two_tv=(TextView)activity.findViewById(R.id.four_menu_lintwo_two_tv);
        four_menu_lintwo_two_tv.setOnClickListener(this);
        four_menu_lintwo_three_tv=(TextView)activity.findViewById(R.id.four_menu_lintwo_three_tv);
        four_menu_lintwo_three_tv.setOnClickListener(this);

        // Image views are the real tap targets: SetData tags each one with its button id, and
        // onClick sends that id.
        three_menu_linone_one_iv=(ImageView)activity.findViewById(R.id.three_menu_linone_one_iv);
        three_menu_linone_one_iv.setOnClickListener(this);
        three_menu_linone_two_iv=(ImageView)activity.findViewById(R.id.three_menu_linone_two_iv);
        three_menu_linone_two_iv.setOnClickListener(this);
        three_menu_lintwo_one_iv=(ImageView)activity.findViewById(R.id.three_menu_lintwo_one_iv);
        three_menu_lintwo_one_iv.setOnClickListener(this);
        three_menu_lintwo_two_iv=(ImageView)activity.findViewById(R.id.three_menu_lintwo_two_iv);
        three_menu_lintwo_two_iv.setOnClickListener(this);

        four_menu_linone_one_iv=(ImageView)activity.findViewById(R.id.four_menu_linone_one_iv);
        four_menu_linone_one_iv.setOnClickListener(this);
        four_menu_linone_two_iv=(ImageView)activity.findViewById(R.id.four_menu_linone_two_iv);
        four_menu_linone_two_iv.setOnClickListener(this);
        four_menu_linone_three_iv=(ImageView)activity.findViewById(R.id.four_menu_linone_three_iv);
        four_menu_linone_three_iv.setOnClickListener(this);
        four_menu_lintwo_one_iv=(ImageView)activity.findViewById(R.id.four_menu_lintwo_one_iv);
        four_menu_lintwo_one_iv.setOnClickListener(this);
        four_menu_lintwo_two_iv=(ImageView)activity.findViewById(R.id.four_menu_lintwo_two_iv);
        four_menu_lintwo_two_iv.setOnClickListener(this);
        four_menu_lintwo_three_iv=(ImageView)activity.findViewById(R.id.four_menu_lintwo_three_iv);
        four_menu_lintwo_three_iv.setOnClickListener(this);

        two_menu_one_iv=(ImageView)activity.findViewById(R.id.two_menu_one_iv);
        two_menu_one_iv.setOnClickListener(this);
        two_menu_two_iv=(ImageView)activity.findViewById(R.id.two_menu_two_iv);
        two_menu_two_iv.setOnClickListener(this);
    }

    /**
     * 显示菜单
     */
    public void ShowMenu(){
        // Toggles the panel: a visible panel is hidden, and a GONE or INVISIBLE one becomes
        // visible, so two calls in a row restore the starting state.
        if(custom_menu_ly.getVisibility()==View.VISIBLE){
            custom_menu_ly.setVisibility(View.GONE);
        }else{
            custom_menu_ly.setVisibility(View.VISIBLE);
        }
    }

    public void HideMenu(){
        // Unlike ShowMenu, this always leaves the panel GONE, whatever its current state.
        custom_menu_ly.setVisibility(View.GONE);
    }



    /**
     * 设置数据
     * @param Type
     * @param PublicChatMenuVo
     */
    public void SetData(String Type,PublicChatMenuVo PublicChatMenuVo){
        // Inside this method the name PublicChatMenuVo resolves to the parameter, not to the type,
        // so reads through the field and through the parameter below reach the same object.
        this.publicChatMenuVo=PublicChatMenuVo;
        this.Type=Type;

        // Each branch shows one sub-layout and reads a fixed number of entries from
        // getMenuButtonVos(): 1, 2, 4 or 6, so the list must hold at least that many. Because
        // equals is called on the constant, a null or unknown Type matches no branch and leaves
        // every view as it was, while the new data is still stored.
        if(ChatMenuType.TYPE_PIC.equals(Type)){
            one_menu_ly.setVisibility(View.VISIBLE);
            two_menu_ly.setVisibility(View.GONE);
            three_menu_ly.setVisibility(View.GONE);
            four_menu_ly.setVisibility(View.GONE);

            // The id is boxed as an Integer because onClick casts the tag back with (Integer); for
            // a button id of 7, a tap on this icon sends 7.
            one_menu_iv.setTag(Integer.valueOf(publicChatMenuVo.getMenuButtonVos().get(0).getButton_id()));
            one_menu_iv.setOnClickListener(this);

            // Unlike the grid layouts, the single button loads through ImageManager, with
            // publichat_sendpic shown as the placeholder while loading and as the fallback on
            // error.
            ImageManager.getImageLoader().loadImage(activity, publicChatMenuVo.getMenuButtonVos().
                    get(0).getButton_icon_url(), new Options.Builder().setErrorId(R.drawable.publichat_sendpic)
                    .setPlaceholderId(R.drawable.publichat_sendpic).build(), one_menu_iv);

        }else if(ChatMenuType.TYPE_TOWN_MENU.equals(Type)){
            one_menu_ly.setVisibility(View.GONE);
            two_menu_ly.setVisibility(View.VISIBLE);
            three_menu_ly.setVisibility(View.GONE);
            four_menu_ly.setVisibility(View.GONE);

            two_menu_one_tv.setText(publicChatMenuVo.getMenuButtonVos().get(0).getButton_name());
            // The tag goes on the icon, not on two_menu_one_tv, so only a tap on the icon reaches
            // SendMenuMessage.
            two_menu_one_iv.setTag(Integer.valueOf(publicChatMenuVo.getMenuButtonVos().get(0).getButton_id()));

            two_menu_two_tv.setText(publicChatMenuVo.getMenuButtonVos().get(1).getButton_name());
            two_menu_two_iv.setTag(Integer.valueOf(publicChatMenuVo.getMenuButtonVos().get(1).getButton_id()));

            ImageLoaderWrapper.loadEunionMenuImage(activity, publicChatMenuVo.getMenuButtonVos().get(0).getButton_icon_url(),two_menu_one_iv );
            ImageLoaderWrapper.loadEunionMenuImage(activity, publicChatMenuVo.getMenuButtonVos().get(1).getButton_icon_url(),two_menu_two_iv );

        }else if(ChatMenuType.TYPE_FOUR_MENU.equals(Type)){
            one_menu_ly.setVisibility(View.GONE);
            two_menu_ly.setVisibility(View.GONE);
            three_menu_ly.setVisibility(View.VISIBLE);
            four_menu_ly.setVisibility(View.GONE);

            // Entries fill the grid row by row: with buttons [A, B, C, D], row one shows A and B,
            // and row two shows C and D.
            three_menu_linone_one_tv.setText(PublicChatMenuVo.getMenuButtonVos().get(0).getButton_name());
            three_menu_linone_two_tv.setText(PublicChatMenuVo.getMenuButtonVos().get(1).getButton_name());
            three_menu_lintwo_one_tv.setText(PublicChatMenuVo.getMenuButtonVos().get(2).getButton_name());
            three_menu_lintwo_two_tv.setText(PublicChatMenuVo.getMenuButtonVos().get(3).getButton_name());

            three_menu_linone_one_iv.setTag(Integer.valueOf(publicChatMenuVo.getMenuButtonVos().get(0).getButton_id()));
            three_menu_linone_two_iv.setTag(Integer.valueOf(publicChatMenuVo.getMenuButtonVos().get(1).getButton_id()));
            three_menu_lintwo_one_iv.setTag(Integer.valueOf(publicChatMenuVo.getMenuButtonVos().get(2).getButton_id()));
            three_menu_lintwo_two_iv.setTag(Integer.valueOf(publicChatMenuVo.getMenuButtonVos().get(3).getButton_id()));

            ImageLoaderWrapper.loadEunionMenuImage(activity, PublicChatMenuVo.getMenuButtonVos().get(0).getButton_icon_url(),three_menu_linone_one_iv );
            ImageLoaderWrapper.loadEunionMenuImage(activity, PublicChatMenuVo.getMenuButtonVos().get(1).getButton_icon_url(),three_menu_linone_two_iv );
            ImageLoaderWrapper.loadEunionMenuImage(activity, PublicChatMenuVo.getMenuButtonVos().get(2).getButton_icon_url(),three_menu_lintwo_one_iv );
            ImageLoaderWrapper.loadEunionMenuImage(activity, PublicChatMenuVo.getMenuButtonVos().get(3).getButton_icon_url(),three_menu_lintwo_two_iv );
        }else if(ChatMenuType.TYPE_SIX_MENU.equals(Type)){
            one_menu_ly.setVisibility(View.GONE);
            two_menu_ly.setVisibility(View.GONE);
            three_menu_ly.setVisibility(View.GONE);
            four_menu_ly.setVisibility(View.VISIBLE);

            four_menu_linone_one_tv.setText(PublicChatMenuVo.getMenuButtonVos().get(0).getButton_name());
            four_menu_linone_two_tv.setText(PublicChatMenuVo.getMenuButtonVos().get(1).getButton_name());
            four_menu_linone_three_tv.setText(PublicChatMenuVo.getMenuButtonVos().get(2).getButton_name());
            four_menu_lintwo_one_tv.setText(PublicChatMenuVo.getMenuButtonVos().get(3).getButton_name());
            four_menu_lintwo_two_tv.setText(PublicChatMenuVo.getMenuButtonVos().get(4).getButton_name());
            four_menu_lintwo_three_tv.setText(PublicChatMenuVo.getMenuButtonVos().get(5).getButton_name());

            four_menu_linone_one_iv.setTag(Integer.valueOf(publicChatMenuVo.getMenuButtonVos().get(0).getButton_id()));
            four_menu_linone_two_iv.setTag(Integer.valueOf(publicChatMenuVo.getMenuButtonVos().get(1).getButton_id()));
            four_menu_linone_three_iv.setTag(Integer.valueOf(publicChatMenuVo.getMenuButtonVos().get(2).getButton_id()));
            four_menu_lintwo_one_iv.setTag(Integer.valueOf(publicChatMenuVo.getMenuButtonVos().get(3).getButton_id()));
            four_menu_lintwo_two_iv.setTag(Integer.valueOf(publicChatMenuVo.getMenuButtonVos().get(4).getButton_id()));
            four_menu_lintwo_three_iv.setTag(Integer.valueOf(publicChatMenuVo.getMenuButtonVos().get(5).getButton_id()));

            // This branch hands the whole button object to loadEunionMenuImage, where the two- and
            // four-button branches pass only its icon URL, so a different ImageLoaderWrapper
            // overload handles the six-button icons.
            ImageLoaderWrapper.loadEunionMenuImage(activity, PublicChatMenuVo.getMenuButtonVos().get(0), four_menu_linone_one_iv);
            ImageLoaderWrapper.loadEunionMenuImage(activity, PublicChatMenuVo.getMenuButtonVos().get(1), four_menu_linone_two_iv );
            ImageLoaderWrapper.loadEunionMenuImage(activity, PublicChatMenuVo.getMenuButtonVos().get(2), four_menu_linone_three_iv );
            ImageLoaderWrapper.loadEunionMenuImage(activity, PublicChatMenuVo.getMenuButtonVos().get(3), four_menu_lintwo_one_iv );
            ImageLoaderWrapper.loadEunionMenuImage(activity, PublicChatMenuVo.getMenuButtonVos().get(4), four_menu_lintwo_two_iv );
            ImageLoaderWrapper.loadEunionMenuImage(activity, PublicChatMenuVo.getMenuButtonVos().get(5), four_menu_lintwo_three_iv );
        }
    }

    /**
     * 选择加载的菜单
     * @param Type
     */
    public void Choosemenu(int Type){
        // Only switches sub-layout visibility and loads no labels, icons or tags. The values
        // follow button counts, so 4 shows three_menu_ly and 6 shows four_menu_ly; any other
        // value, such as 3, changes nothing.
        if (Type == 1) {
            one_menu_ly.setVisibility(View.VISIBLE);
            two_menu_ly.setVisibility(View.GONE);
            three_menu_ly.setVisibility(View.GONE);
            four_menu_ly.setVisibility(View.GONE);
        } else if (Type == 2) {
            one_menu_ly.setVisibility(View.GONE);
            two_menu_ly.setVisibility(View.VISIBLE);
            three_menu_ly.setVisibility(View.GONE);
            four_menu_ly.setVisibility(View.GONE);
        } else if (Type == 4) {
            one_menu_ly.setVisibility(View.GONE);
            two_menu_ly.setVisibility(View.GONE);
            three_menu_ly.setVisibility(View.VISIBLE);
            four_menu_ly.setVisibility(View.GONE);
        } else if (Type == 6) {
            one_menu_ly.setVisibility(View.GONE);
            two_menu_ly.setVisibility(View.GONE);
            three_menu_ly.setVisibility(View.GONE);
            four_menu_ly.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {

        // The view id is read before the tag check, but it is only used after a tag has been
        // found.
        int ViewId=view.getId();
        // text labels carry no button id tag
        Object tagObject=view.getTag();
        if(tagObject==null){
            return;
        }
        // Every tag in this class is set through Integer.valueOf in SetData, so the cast holds for
        // the views configured there.
        int tag =(Integer)tagObject;
        // Every branch makes the same call; the id checks only restrict sending to the thirteen
        // menu icons, so a tagged view with any other id is ignored. Example: in a four-button
        // menu whose second button id is 12, tapping three_menu_linone_two_iv sends merchant_id
        // and 12.
        if(ViewId==R.id.one_menu_iv){
            chatNetManger.SendMenuMessage(merchant_id,tag);
        }
        else if(ViewId==R.id.two_menu_one_iv){
            chatNetManger.SendMenuMessage(merchant_id,tag);
        }
        else if(ViewId==R.id.two_menu_two_iv){
            chatNetManger.SendMenuMessage(merchant_id,tag);
        }
        else if(ViewId==R.id.three_menu_linone_one_iv){
            chatNetManger.SendMenuMessage(merchant_id,tag);
        }
        else if(ViewId==R.id.three_menu_linone_two_iv){
            chatNetManger.SendMenuMessage(merchant_id,tag);
        }
        else if(ViewId==R.id.three_menu_lintwo_one_iv){
            chatNetManger.SendMenuMessage(merchant_id,tag);
        }
        else if(ViewId==R.id.three_menu_lintwo_two_iv){
            chatNetManger.SendMenuMessage(merchant_id,tag);
        }
        else if(ViewId==R.id.four_menu_linone_one_iv){
            chatNetManger.SendMenuMessage(merchant_id,tag);
        }
        else if(ViewId==R.id.four_menu_linone_two_iv){
            chatNetManger.SendMenuMessage(merchant_id,tag);
        }
        else if(ViewId==R.id.four_menu_linone_three_iv){
            chatNetManger.SendMenuMessage(merchant_id,tag);
        }
        else if(ViewId==R.id.four_menu_lintwo_one_iv){
            chatNetManger.SendMenuMessage(merchant_id,tag);
        }
        else if(ViewId==R.id.four_menu_lintwo_two_iv){
            chatNetManger.SendMenuMessage(merchant_id,tag);
        }
        else if(ViewId==R.id.four_menu_lintwo_three_iv){
            chatNetManger.SendMenuMessage(merchant_id,tag);
        }

    }

    @Override
    public void sendMenumessage(boolean Code, String massage) {

    }


    /**
     * 发送菜单文本消息
     */
    public void SendMessage(String Type,String image){
        activity.sendTextMenueMessage("");
    }
}
