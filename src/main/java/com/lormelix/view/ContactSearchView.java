/*
 * A search header layout whose child views exist only after initSearchView inflates them. Until
 * then every view field is null, so the getters return null, and startSearch, endSearch,
 * getSearchText and setSearchTip fail. Each edit to the search box shows or hides the erase button
 * and sends the whole current text to the search listener, so a search runs on every change. One
 * click listener is shared by the close icon and the helper entries. It checks the clicked view's
 * id and either clears the box or calls the optional ContactSearchListener.
 */
package com.lormelix.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.util.AppContextUtils;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.ContextUtils;

public class ContactSearchView extends LinearLayout
{
    public RelativeLayout getRl_helper() {
        return rl_helper;
    }

    /**
     * Callbacks run from the shared click listener. They are wired only when initSearchView gets a
     * non-null helper listener; onTeamClick fires for the helper row.
     */
    public static interface ContactSearchListener{
        void onAddFriendClick();
        void onGroupChatClick();
        void onTeamClick();
    }

    private static final String TAG = "ContactSearchView";

    private ImageView searchCloseImageView;
    private EditText searchEditText;
    
    private RelativeLayout rl_helper;
    private RelativeLayout rl_search;//头部布局
    private RelativeLayout rl_shouwlogin;//请登陆界面
    private LinearLayout linkman_title_layout,llHeader;
    private Button b_Erase;//删除按钮
    private TextView tvAddFriend,tvGroupChat,tvComputer,tvAddressBook;

    /**
     * Set only by the two-argument constructor. initSearchView applies it as the hint only when it
     * is non-empty, so it has to be set before that call.
     */
    private String searchHintContent;
    
    /**
     * Assigned by the first two constructors only; the XML constructor leaves it null, and the
     * code below uses getContext() instead.
     */
    private Context context;

    private Activity activity;
    
    public EditText getSearchEditText() {
        return this.searchEditText;
    }

    public ContactSearchView(Context context) {
		super(context);
		 this.context = context;
	} 

    public ContactSearchView(Context context, String searchHintContent) {
		super(context);
		 this.context = context;
		 this.searchHintContent = searchHintContent;
	}


	/**
	 * This constructor sets neither the hint text nor the context field, so the inflated layout
	 * keeps its own hint unless setSearchTip is called later.
	 */
	public ContactSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinearLayout getLinkman_title_layout() {
		return linkman_title_layout;
	}

	public RelativeLayout get_ShowLogin() {
		return rl_shouwlogin;
	}

	public static interface OnStartSearchContactEventListener{
        void onStartSearchContact(String searchText);
    }
    private OnStartSearchContactEventListener listener;
    private ContactSearchListener helperListener;

    /**
     * Passes a null helper, so the helper row, group chat, add-friend and address-book views get
     * no click listener.
     */
    public void initSearchView(OnStartSearchContactEventListener listener){
        initSearchView(listener, null);
    }

    /**
     * Each call inflates contact_search into this layout again, so calling it twice adds duplicate
     * children.
     */
    public void initSearchView(OnStartSearchContactEventListener listener, ContactSearchListener helperListener) {
        View.inflate(getContext(), R.layout.contact_search, this);
        searchCloseImageView = (ImageView) findViewById(R.id.contact_search_close);
        searchCloseImageView.setOnClickListener(onClickListener);
        searchEditText = (EditText) findViewById(R.id.contact_autotextview);
        searchEditText.addTextChangedListener(searchTextWatcher);
        if(!TextUtils.isEmpty(searchHintContent)){
        	searchEditText.setHint(searchHintContent);
        }
        rl_helper = (RelativeLayout) findViewById(R.id.rl_helper);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        linkman_title_layout = (LinearLayout) findViewById(R.id.linkman_title_layout);
        rl_shouwlogin = (RelativeLayout) findViewById(R.id.rl_shouwlogin);
        b_Erase = (Button) findViewById(R.id.b_Erase);
        b_Erase.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing here also goes through the watcher, so the button hides itself and the
				// listener gets "".
				searchEditText.setText("");
			}
		});
        llHeader = (LinearLayout) findViewById(R.id.ll_header);
        tvAddFriend = (TextView) findViewById(R.id.tv_add_friend);
        tvGroupChat = (TextView) findViewById(R.id.tv_group_chat);
        tvComputer = (TextView) findViewById(R.id.tv_computer);
        tvAddressBook = (TextView) findViewById(R.id.tv_address_book);
        // May be null; the text watcher checks it before every call.
        this.listener = listener;
        // The helper is stored only when it is non-null, so passing null never clears a helper
        // stored by an earlier call.
        if(helperListener != null){
        	this.helperListener = helperListener;
             rl_helper.setOnClickListener(onClickListener);
             tvGroupChat.setOnClickListener(onClickListener);
             tvAddFriend.setOnClickListener(onClickListener);
             tvAddressBook.setOnClickListener(onClickListener);
        }
    }

    public TextView getTvComputer() {
		return tvComputer;
	}
    
    public TextView getTvAddressBook() {
		return tvAddressBook;
	}
    
    public LinearLayout getLlHeader() {
		return llHeader;
	}
    
    /**
     * Reads index 1 of the array that ContextUtils.getViewSize returns for the search row. Before
     * initSearchView, rl_search is null and the result is 0.
     */
    public int getEditSearchHeight(){
    	int height = 0;
    	if(rl_search != null){
    		int[] params = ContextUtils.getViewSize(rl_search);
    		height =  params[1];
    	}
    	return height;
    }
    /**
     * Only marks the box as selected; it neither requests focus nor opens the keyboard.
     */
    public void startSearch(){
        searchEditText.setSelected(true);
    }

    /**
     * Hides the keyboard first, then clears focus so the box stops taking input.
     */
    public void endSearch(){
        AppContextUtils.hidesoftInput(getContext(), searchEditText);
        searchEditText.clearFocus();
    }

    public String getSearchText(){
        return searchEditText.getEditableText().toString();
    }

    public void setSearchTip(String tip){
        searchEditText.setHint(tip);
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
          }
    	  @Override
    	  public void beforeTextChanged(CharSequence s, int start, int count,
    			  int after) {
    	  }
    	  @Override
    	  public void afterTextChanged(Editable s) {
                 String text = s.toString();
                 // GONE removes the erase button from the layout when the box is empty. For
                 // example, typing "a" shows it, and deleting back to "" hides it again.
                 if(text.equals("")){
                 	b_Erase.setVisibility(View.GONE);
                 }else{
                 	b_Erase.setVisibility(View.VISIBLE);
                 }
                 
                 Log.v(TAG, "afterTextChanged()#text=" + text);
                 
                 // The listener gets the full text on every change, including "" after the box is
                 // cleared, so it must handle an empty query.
                 if(listener != null){
                     listener.onStartSearchContact(text);
                 }
    	  }
      };
      
    private View.OnClickListener onClickListener = new View.OnClickListener(){
    	  
    	  @Override
    	  public void onClick(View v) {
    	   // Dispatches on the clicked view's id. Helper callbacks are skipped when no helper
    	   // listener is stored.
    	   int id = v.getId();
    	   if(id == R.id.rl_helper){
		    		if(helperListener != null){
		    			helperListener.onTeamClick();
		    		}
    	   }else if(id == R.id.tv_group_chat){
		    		if(helperListener != null){
		    			helperListener.onGroupChatClick();
		    		}
    	   }else if(id == R.id.tv_add_friend){
		    		if(helperListener != null){
		    			helperListener.onAddFriendClick();
		    		}
    	   }else if(id == R.id.contact_search_close){
                   // Clearing the text runs the watcher, which hides the erase button and reports
                   // "" to the search listener before the keyboard is hidden.
                   searchEditText.setText("");
                   AppContextUtils.hidesoftInput(getContext(), searchEditText);
    	   }
    	  }
    };
    
}
