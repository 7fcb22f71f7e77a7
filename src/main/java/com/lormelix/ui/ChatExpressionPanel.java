/*
 * Runs an emoticon picker inside an Activity's existing layout. Type buttons choose which list of
 * shared GridView pages a ViewPager shows, a row of dot images tracks the selected page, and the
 * grid on screen is bound to an ExpressionListAdapter for the current type. The constructor
 * resolves every view through initView, which inflates the grids in initViewPager and then applies
 * the starting type through updateExpression; onClick and the page-change listener later reuse
 * updateExpression and updateGridViewAdapter. currentExpressionType is the shared state that
 * decides the dot layout, the column count and how a tapped item is handled. A tap either appends
 * expression text to the EditText, deletes at its cursor, or passes built text to an
 * OnExpressionClickListener.
 */
package com.lormelix.ui;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lormelix.R;
import com.lormelix.xmpp.ExpressionListAdapter;
import com.lormelix.xmpp.ExpressionUtil;
import com.lormelix.xmpp.ExpressionUtil.ExpressionType;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every type button that initView finds, and onClick tells the
 * buttons apart by view id.
 */
public class ChatExpressionPanel implements View.OnClickListener {
    /**
     * Container of the dot indicators; show and hide toggle it together with the pager and the
     * type bar.
     */
    private LinearLayout page_select;
    /**
     * Six dot indicators. page0 and page1 are never hidden by this class, while updateExpression
     * shows or hides page2 to page5 to match the page count of the chosen type.
     */
    private ImageView page0;
    private ImageView page1;
    private ImageView page2;
    private ImageView page3;
    private ImageView page4;
    private ImageView page5;
    /**
     * Holds the pages of the active type; its visibility also serves as the panel's visibility in
     * getVisiable.
     */
    private ViewPager viewPager;
    private Activity mActivity;
    /**
     * Bar holding the type buttons; initView hides it until show is called.
     */
    private LinearLayout ll_switch_expression;
    /**
     * Fixed slots by index: 0 default, 1 taldazo, 2 btn_new (EZYCLOUD), 3 new year, 4 valentine, 5
     * pat, 6 duanwu, 7 christmas, 8 rabbit, 9 miss, 10 niu_niu. A slot stays null when the layout
     * lacks that button, and initViewPager reads slots 4 to 10 by index.
     */
    private ImageButton[] expressionBt = new ImageButton[11];
    /**
     * Starts as NEW_YEAR unless the three-argument constructor overrides it. Each matching branch
     * of updateExpression overwrites it, and onPageSelected and the item-click listener read it to
     * choose lists, adapters and click behaviour.
     */
    private int currentExpressionType = ExpressionType.NEW_YEAR;
    /**
     * Null until setOnExpressionClickListener is called; consulted only for the nine four-column
     * types.
     */
    private OnExpressionClickListener expressionClickListener;

    /**
     * Target of every insertion and deletion made by the item-click listener; it is not used for
     * the four-column types.
     */
    private EditText mEditTextContent;

    /**
     * Ten GridViews inflated from chat_grid in initViewPager. The page lists hold these same
     * objects, with gView1 first in every non-empty list, so a grid shows whichever type last
     * bound an adapter to it.
     */
    private GridView gView1;
    private GridView gView2;
    private GridView gView3;
    private GridView gView4;
    private GridView gView5;
    private GridView gView6;
    private GridView gView7;
    private GridView gView8;
    private GridView gView9;
    private GridView gView10;

    /**
     * One page list per type. Each holds references to the shared GridViews rather than its own
     * grids, so switching types only changes which pager adapter wraps which list.
     */
    private final List<GridView> defaultGridViewList = new ArrayList<GridView>();
    private final List<GridView> taldazoGridViewList = new ArrayList<GridView>();
    private final List<GridView> hotappGridViewList = new ArrayList<GridView>();
    private final List<GridView> newYearGridViewList = new ArrayList<GridView>();
    private final List<GridView> valentineGridViewList = new ArrayList<GridView>();
    private final List<GridView> patGridViewList = new ArrayList<GridView>();
    private final List<GridView> duanwuGridViewList = new ArrayList<GridView>();
    private final List<GridView> christmasGridViewList = new ArrayList<GridView>();
    private final List<GridView> rabbitGridViewList = new ArrayList<GridView>();
    private final List<GridView> chat_niuniuGridViewList = new ArrayList<GridView>();
    private final List<GridView> chat_missGridViewList = new ArrayList<GridView>();
    
    
    /**
     * Built on the first selection of a type in updateExpression and reused after that. Each one
     * wraps its list directly, so the list's current size is its page count.
     */
    private BasePagerAdapter defaultPagerAdapter;
    private BasePagerAdapter taldazoPagerAdapter;
    private BasePagerAdapter hotAppPagerAdapter;
    private BasePagerAdapter newYearPagerAdapter;
    private BasePagerAdapter valentinePagerAdapter;
    private BasePagerAdapter patPagerAdapter;
    private BasePagerAdapter duanwuPagerAdapter;
    private BasePagerAdapter christmasPagerAdapter;
    private BasePagerAdapter rabbitPagerAdapter;
    private BasePagerAdapter chat_niuniuPagerAdapter;
    private BasePagerAdapter chat_missPagerAdapter;
    

    /**
     * Looked up per type in updateGridViewAdapter. When the field is null, a fresh adapter is
     * created for the grid being bound; otherwise the existing one is retargeted to the new type
     * and page.
     */
    private ExpressionListAdapter defaultExpressionAdapter;
    private ExpressionListAdapter taldazoExpressionAdapter;
    private ExpressionListAdapter hotAppExpressionAdapter;
    private ExpressionListAdapter newYearExpressionAdapter;
    private ExpressionListAdapter valentineExpressionAdapter;
    private ExpressionListAdapter patExpressionAdapter;
    private ExpressionListAdapter duanwuExpressionAdapter;
    private ExpressionListAdapter christmasExpressionAdapter;
    private ExpressionListAdapter rabbitExpressionAdapter;
    private ExpressionListAdapter chat_niuniuExpressionAdapter;
    private ExpressionListAdapter chat_missExpressionAdapter;



    /**
     * Callback for the four-column types: their item clicks build the expression string and pass
     * it here instead of writing into the EditText.
     */
    public interface OnExpressionClickListener {
        public void OnExpressionClick(String expressStr);
    }

    /**
     * Starts on the field's initial type, NEW_YEAR, and resolves all views at once.
     */
    public ChatExpressionPanel(Activity mActivity, EditText mEditTextContent) {
        this.mActivity = mActivity;
        this.mEditTextContent = mEditTextContent;
        initView();
    }

    /**
     * Same as the two-argument form but starts on the given type. A value that matches no branch
     * of updateExpression leaves the pager without an adapter and the dots as initView left them.
     */
    public ChatExpressionPanel(Activity mActivity, EditText mEditTextContent, int currentExpressionType) {
        this.mActivity = mActivity;
        this.mEditTextContent = mEditTextContent;
        this.currentExpressionType = currentExpressionType;
        initView();
    }

    /**
     * Every view is looked up from the Activity, so its content view must already hold these ids.
     * The default and taldazo buttons, the dots, the switch bar and the pager are required. The
     * other type buttons are optional and stay null when absent.
     */
    public void initView() {
        page_select = (LinearLayout) mActivity.findViewById(R.id.page_select);
        page0 = (ImageView) mActivity.findViewById(R.id.page0_select);
        page1 = (ImageView) mActivity.findViewById(R.id.page1_select);
        page2 = (ImageView) mActivity.findViewById(R.id.page2_select);
        page3 = (ImageView) mActivity.findViewById(R.id.page3_select);
        page4 = (ImageView) mActivity.findViewById(R.id.page4_select);
        page5 = (ImageView) mActivity.findViewById(R.id.page5_select);
        // Only page0 and page1 remain visible at first; the branch of updateExpression for the
        // chosen type re-shows the dots it needs.
        page2.setVisibility(View.GONE);
        page3.setVisibility(View.GONE);
        page4.setVisibility(View.GONE);
        page5.setVisibility(View.GONE);

        ll_switch_expression = (LinearLayout) mActivity.findViewById(R.id.ll_switch_expression);
        // The type bar starts hidden, while the dots and pager keep their layout visibility until
        // hide or show sets all three together.
        ll_switch_expression.setVisibility(View.GONE);

        expressionBt[0] = (ImageButton) mActivity
                .findViewById(R.id.btn_default_expression);
        expressionBt[0].setOnClickListener(this);
        expressionBt[1] = (ImageButton) mActivity
                .findViewById(R.id.btn_taldazo_expression);
        expressionBt[1].setOnClickListener(this);

        // Each optional button keeps its fixed slot even when it is absent, because initViewPager
        // tests slots 4 to 10 by index to decide which page lists to fill.
        expressionBt[2] = (ImageButton) mActivity.findViewById(R.id.btn_new_expression);
        if (expressionBt[2] != null) {
            expressionBt[2].setOnClickListener(this);
        }

        expressionBt[3] = (ImageButton) mActivity.findViewById(R.id.btn_newyear_expression);
        if (expressionBt[3] != null) {
            expressionBt[3].setOnClickListener(this);
        }

        expressionBt[4] = (ImageButton) mActivity.findViewById(R.id.btn_valentine_expression);
        if (expressionBt[4] != null) {
            expressionBt[4].setOnClickListener(this);
        }
        
        expressionBt[5] = (ImageButton) mActivity.findViewById(R.id.btn_pat_expression);
        if (expressionBt[5] != null) {
            expressionBt[5].setOnClickListener(this);
        }
        
        expressionBt[6] = (ImageButton) mActivity.findViewById(R.id.btn_duanwu_expression);
        if (expressionBt[6] != null) {
            expressionBt[6].setOnClickListener(this);
        }
        
        expressionBt[7] = (ImageButton) mActivity.findViewById(R.id.btn_christmas_expression);
        if (expressionBt[7] != null) {
            expressionBt[7].setOnClickListener(this);
        }
        
        expressionBt[8] = (ImageButton) mActivity.findViewById(R.id.btn_rabbit_expression);
        if (expressionBt[8] != null) {
            expressionBt[8].setOnClickListener(this);
        }
         
        expressionBt[9] = (ImageButton) mActivity.findViewById(R.id.btn_miss_expression);
        if (expressionBt[9] != null) {
            expressionBt[9].setOnClickListener(this);
        }
        
        expressionBt[10] = (ImageButton) mActivity.findViewById(R.id.btn_niu_niu_expression);
        if (expressionBt[10] != null) {
            expressionBt[10].setOnClickListener(this);
        }
        
        
        
        // The pager must be resolved before initViewPager, which sets its adapter and page-change
        // listener.
        viewPager = (ViewPager) mActivity.findViewById(R.id.viewpager);
        initViewPager(currentExpressionType);
    }

    /**
     * Reveals the dots, pager and type bar together. It does not rebuild pages, so the last
     * selected type and page stay as they were.
     */
    public void show() {
        page_select.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        ll_switch_expression.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the same three views; the type, the bound adapters and the page lists are kept for the
     * next show.
     */
    public void hide() {
        page_select.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        ll_switch_expression.setVisibility(View.GONE);
    }
    
    /**
     * Detaches the adapter from all ten shared grids on every type switch. Because the grids are
     * shared, a grid that is not rebound would otherwise keep showing the previous type's icons
     * until its page is selected again.
     */
    private void clearAllGridViewAdapter(){
    	gView1.setAdapter(null);
    	gView2.setAdapter(null);
    	gView3.setAdapter(null);
    	gView4.setAdapter(null);
    	gView5.setAdapter(null);
    	gView6.setAdapter(null);
    	gView7.setAdapter(null);
    	gView8.setAdapter(null);
    	gView9.setAdapter(null);
    	gView10.setAdapter(null);
    }

    /**
     * Returns the pager's visibility constant (View.VISIBLE or View.GONE once show or hide has
     * run) as the panel's state, since all three parts toggle together.
     */
    public int getVisiable() {
        return viewPager.getVisibility();
    }

    /**
     * Inflates the shared grids, fills the page lists, shows the starting type and only then
     * attaches the page-change listener. The lists are appended to and never cleared, so a second
     * call through the public initView makes every filled list longer.
     */
    private void initViewPager(int expressionType) {
        // Each inflate of chat_grid yields a new GridView; the cast requires the layout's root to
        // be a GridView.
        gView1 = (GridView) View.inflate(mActivity, R.layout.chat_grid, null);
        gView2 = (GridView) View.inflate(mActivity, R.layout.chat_grid, null);
        gView3 = (GridView) View.inflate(mActivity, R.layout.chat_grid, null);
        gView4 = (GridView) View.inflate(mActivity, R.layout.chat_grid, null);
        
        gView5 = (GridView) View.inflate(mActivity, R.layout.chat_grid, null);
        gView6 = (GridView) View.inflate(mActivity, R.layout.chat_grid, null);
        gView7 = (GridView) View.inflate(mActivity, R.layout.chat_grid, null);
        gView8 = (GridView) View.inflate(mActivity, R.layout.chat_grid, null);
        gView9 = (GridView) View.inflate(mActivity, R.layout.chat_grid, null);
        gView10 = (GridView) View.inflate(mActivity, R.layout.chat_grid, null);

        // Page counts per type: default 4, taldazo 2, hotapp 5, newYear, valentine and pat 2
        // each, duanwu, christmas and rabbit 2 each, chat_miss 3 and chat_niuniu 5. The dots made
        // visible in updateExpression and the cases in onPageSelected must agree with these
        // counts.
        defaultGridViewList.add(gView1);
        defaultGridViewList.add(gView2);
        defaultGridViewList.add(gView3);
        defaultGridViewList.add(gView4);

        // These are the same GridView objects as default's first two pages, so which icons they
        // show depends only on the adapter last bound by updateGridViewAdapter.
        taldazoGridViewList.add(gView1);
        taldazoGridViewList.add(gView2);

        // The lists beyond default and taldazo are filled only when a tested button was found
        // in the layout. Otherwise the list stays empty and its pager has no pages.
        if (expressionBt[4] != null || expressionBt[5] != null) {
            // The hotapp, newYear, valentine and pat lists share one condition: slot 4 or slot 5
            // is present.
            hotappGridViewList.add(gView1);
            hotappGridViewList.add(gView2);
            hotappGridViewList.add(gView3);
            hotappGridViewList.add(gView4);
            hotappGridViewList.add(gView5);

            newYearGridViewList.add(gView1);
            newYearGridViewList.add(gView2);

            valentineGridViewList.add(gView1);
            valentineGridViewList.add(gView2);

            patGridViewList.add(gView1);
            patGridViewList.add(gView2);
        }
        
        // Each later condition tests two neighbouring slots. For example, a layout with only the
        // rabbit button (slot 8) fills the rabbit list (slots 7 or 8) and the chat_miss list
        // (slots 8 or 9), but leaves duanwu, christmas, chat_niuniu and the hotapp group empty.
        if (expressionBt[5] != null || expressionBt[6] != null) {
            duanwuGridViewList.add(gView1);
            duanwuGridViewList.add(gView2);
        }
        
        if (expressionBt[6] != null || expressionBt[7] != null) {
            christmasGridViewList.add(gView1);
            christmasGridViewList.add(gView2);
        }
        
        if (expressionBt[7] != null || expressionBt[8] != null) {
            rabbitGridViewList.add(gView1);
            rabbitGridViewList.add(gView2);
        }
        
        if (expressionBt[8] != null || expressionBt[9] != null) {
            chat_missGridViewList.add(gView1);
            chat_missGridViewList.add(gView2);
            chat_missGridViewList.add(gView3);
        }
        
        if (expressionBt[9] != null || expressionBt[10] != null) {         
            chat_niuniuGridViewList.add(gView1);
            chat_niuniuGridViewList.add(gView2);
            chat_niuniuGridViewList.add(gView3);
            chat_niuniuGridViewList.add(gView4);
            chat_niuniuGridViewList.add(gView5);
        }

 
        // Binds the starting type's pager and its first page before the page-change listener is
        // attached.
        updateExpression(expressionType);
        // setOnPageChangeListener keeps a single listener, so each call replaces the one set
        // before.
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    /**
     * Every branch follows the same steps: unbind all grids, record the type, focus page0 and show
     * as many dots as the type has pages, build that type's pager adapter on first use, set it on
     * the pager and bind gView1 as page 0. A type that matches no branch changes nothing, not even
     * currentExpressionType.
     */
    private void updateExpression(int expressionType) {
        if (expressionType == ExpressionType.EZYCLOUD) {
        	clearAllGridViewAdapter();
            currentExpressionType = ExpressionType.EZYCLOUD;
            // Five dots (page0 to page4) for the five hotapp pages. page1 to page4 are reset to
            // unfocused in case an earlier type left one of them focused.
            page0.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_focused));
            page1.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
            page2.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
            page3.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
            page4.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));

            page2.setVisibility(View.VISIBLE);
            page3.setVisibility(View.VISIBLE);
            page4.setVisibility(View.VISIBLE);
            page5.setVisibility(View.GONE);

            // Created once per type and then reused; it keeps the list object itself, so later
            // additions to the list change its count.
            if (hotAppPagerAdapter == null) {
                hotAppPagerAdapter = new BasePagerAdapter(hotappGridViewList);
            }
            viewPager.setAdapter(hotAppPagerAdapter);
            // gView1 is page 0 of every non-empty list, so it is bound directly rather than
            // fetched from the list.
            updateGridViewAdapter(gView1, currentExpressionType, 0);
            // Makes the pager recount its pages from the wrapped list.
            hotAppPagerAdapter.notifyDataSetChanged();
        } else if (expressionType == ExpressionType.NEW_YEAR) {
        	clearAllGridViewAdapter();
            currentExpressionType = ExpressionType.NEW_YEAR;
            page0.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_focused));
            page1.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
            page2.setVisibility(View.GONE);
            page3.setVisibility(View.GONE);
            page4.setVisibility(View.GONE);
            page5.setVisibility(View.GONE);
            if (newYearPagerAdapter == null) {
                newYearPagerAdapter = new BasePagerAdapter(newYearGridViewList);
            }
            viewPager.setAdapter(newYearPagerAdapter);
            updateGridViewAdapter(gView1, currentExpressionType, 0);
            newYearPagerAdapter.notifyDataSetChanged();

        } else if (expressionType == ExpressionType.VALENTINE) {
        	clearAllGridViewAdapter();
            currentExpressionType = ExpressionType.VALENTINE;
            page0.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_focused));
            page1.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
            page2.setVisibility(View.GONE);
            page3.setVisibility(View.GONE);
            page4.setVisibility(View.GONE);
            page5.setVisibility(View.GONE);
            if (valentinePagerAdapter == null) {
                valentinePagerAdapter = new BasePagerAdapter(valentineGridViewList);
            }
            viewPager.setAdapter(valentinePagerAdapter);
            updateGridViewAdapter(gView1, currentExpressionType, 0);
            valentinePagerAdapter.notifyDataSetChanged();
        }else if (expressionType == ExpressionType.PAT) {
        	clearAllGridViewAdapter();
            currentExpressionType = ExpressionType.PAT;
            page0.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_focused));
            page1.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
            page2.setVisibility(View.GONE);
            page3.setVisibility(View.GONE);
            page4.setVisibility(View.GONE);
            page5.setVisibility(View.GONE);
            if (patPagerAdapter == null) {
                patPagerAdapter = new BasePagerAdapter(patGridViewList);
            }
            viewPager.setAdapter(patPagerAdapter);
            updateGridViewAdapter(gView1, currentExpressionType, 0);
            patPagerAdapter.notifyDataSetChanged();
        } else if (expressionType == ExpressionType.TALDAZO) {
        	clearAllGridViewAdapter();
            currentExpressionType = ExpressionType.TALDAZO;
            page0.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_focused));
            page1.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
            page2.setVisibility(View.GONE);
            page3.setVisibility(View.GONE);
            page4.setVisibility(View.GONE);
            page5.setVisibility(View.GONE);
            // Here the first page is bound before the adapter is set. gView1 is the same object
            // either way, so this order does not change what page 0 shows.
            updateGridViewAdapter(gView1, currentExpressionType, 0);
            if (taldazoPagerAdapter == null) {
                taldazoPagerAdapter = new BasePagerAdapter(taldazoGridViewList);
            }
            viewPager.setAdapter(taldazoPagerAdapter);
            taldazoPagerAdapter.notifyDataSetChanged();
        } else if (expressionType == ExpressionType.DEFAULT) {
        	clearAllGridViewAdapter();
            currentExpressionType = ExpressionType.DEFAULT;
            page0.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_focused));
            page1.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
            // Four dots for the four default pages. page2 and page3 are also reset to unfocused,
            // since a previous type may have left one of them focused.
            page2.setVisibility(View.VISIBLE);
            page3.setVisibility(View.VISIBLE);
            page4.setVisibility(View.GONE);
            page5.setVisibility(View.GONE);
            page2.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
            page3.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
            updateGridViewAdapter(gView1, currentExpressionType, 0);
            if (defaultPagerAdapter == null) {
                defaultPagerAdapter = new BasePagerAdapter(defaultGridViewList);
            }
            viewPager.setAdapter(defaultPagerAdapter);
            defaultPagerAdapter.notifyDataSetChanged();
        }else if (expressionType == ExpressionType.DUANWU) {
        	clearAllGridViewAdapter();
            currentExpressionType = ExpressionType.DUANWU;
            page0.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_focused));
            page1.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
            page2.setVisibility(View.GONE);
            page3.setVisibility(View.GONE);
            page4.setVisibility(View.GONE);
            page5.setVisibility(View.GONE);
            if (duanwuPagerAdapter == null) {
            	duanwuPagerAdapter = new BasePagerAdapter(duanwuGridViewList);
            }
            viewPager.setAdapter(duanwuPagerAdapter);
            updateGridViewAdapter(gView1, currentExpressionType, 0);
            duanwuPagerAdapter.notifyDataSetChanged();
        }else if (expressionType == ExpressionType.CHRISTMAS) {
        	clearAllGridViewAdapter();
            currentExpressionType = ExpressionType.CHRISTMAS;
            page0.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_focused));
            page1.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
            page2.setVisibility(View.GONE);
            page3.setVisibility(View.GONE);
            page4.setVisibility(View.GONE);
            page5.setVisibility(View.GONE);
            if (christmasPagerAdapter == null) {
            	christmasPagerAdapter = new BasePagerAdapter(christmasGridViewList);
            }
            viewPager.setAdapter(christmasPagerAdapter);
            updateGridViewAdapter(gView1, currentExpressionType, 0);
            christmasPagerAdapter.notifyDataSetChanged();
        }else if (expressionType == ExpressionType.RABBIT) {
        	clearAllGridViewAdapter();
            currentExpressionType = ExpressionType.RABBIT;
            page0.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_focused));
            page1.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
            page2.setVisibility(View.GONE);
            page3.setVisibility(View.GONE);
            page4.setVisibility(View.GONE);
            page5.setVisibility(View.GONE);
            if (rabbitPagerAdapter == null) {
            	rabbitPagerAdapter = new BasePagerAdapter(rabbitGridViewList);
            }
            viewPager.setAdapter(rabbitPagerAdapter);
            updateGridViewAdapter(gView1, currentExpressionType, 0);
            rabbitPagerAdapter.notifyDataSetChanged();
        }else if (expressionType == ExpressionType.CHAT_MISS) {
        	clearAllGridViewAdapter();
            currentExpressionType = ExpressionType.CHAT_MISS;
            // Three dots for the three chat_miss pages, with page0 focused and the other two
            // reset.
            page0.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_focused));
            page1.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
            page2.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
            page0.setVisibility(View.VISIBLE);
            page1.setVisibility(View.VISIBLE);
            page2.setVisibility(View.VISIBLE);
            page3.setVisibility(View.GONE);
            page4.setVisibility(View.GONE);
            page5.setVisibility(View.GONE);
            if (chat_missPagerAdapter == null) {
            	chat_missPagerAdapter = new BasePagerAdapter(chat_missGridViewList);
            }
            viewPager.setAdapter(chat_missPagerAdapter);
            updateGridViewAdapter(gView1, currentExpressionType, 0);
            chat_missPagerAdapter.notifyDataSetChanged();
        }else if (expressionType == ExpressionType.CHAT_NIUNIU) {
        	clearAllGridViewAdapter();
            currentExpressionType = ExpressionType.CHAT_NIUNIU;
            // Five dots for the five chat_niuniu pages, matching the hotapp layout above.
            page0.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_focused));
            page1.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
            page2.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
            page3.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
            page4.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));

            page2.setVisibility(View.VISIBLE);
            page3.setVisibility(View.VISIBLE);
            page4.setVisibility(View.VISIBLE);
            page5.setVisibility(View.GONE);

            if (chat_niuniuPagerAdapter == null) {
            	chat_niuniuPagerAdapter = new BasePagerAdapter(chat_niuniuGridViewList);
            }
            viewPager.setAdapter(chat_niuniuPagerAdapter);
            updateGridViewAdapter(gView1, currentExpressionType, 0);
            chat_niuniuPagerAdapter.notifyDataSetChanged();
        }
                
    }

    /**
     * Keeps the dots and grid bindings in step with swipes: for the selected index it focuses that
     * dot, unfocuses its neighbours and binds the current type's grid at that index.
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Scroll progress and state are not used; binding happens only in onPageSelected.
         */
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Only the neighbours of the selected dot are reset. For example, going from page 1 to
            // page 2 focuses page2 and unfocuses page1 and page3.
            switch (arg0) {
            case 0:
                page0.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_focused));
                page1.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
                // DEFAULT has two extra dots, so returning to page 0 also clears page2 and page3.
                if (currentExpressionType == ExpressionType.DEFAULT) {
                    page2.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
                    page3.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
                    updateGridViewAdapter(defaultGridViewList.get(0), currentExpressionType, 0);
                } else if (currentExpressionType == ExpressionType.TALDAZO) {
                    updateGridViewAdapter(taldazoGridViewList.get(0), currentExpressionType, 0);
                } else if (currentExpressionType == ExpressionType.EZYCLOUD) {
                    updateGridViewAdapter(hotappGridViewList.get(0), currentExpressionType, 0);
                } else if (currentExpressionType == ExpressionType.PAT) {
                    updateGridViewAdapter(patGridViewList.get(0), currentExpressionType, 0);
                } else if (currentExpressionType == ExpressionType.VALENTINE) {
                    updateGridViewAdapter(valentineGridViewList.get(0), currentExpressionType, 0);
                }
                else if (currentExpressionType == ExpressionType.DUANWU) {
                	updateGridViewAdapter(duanwuGridViewList.get(0), currentExpressionType, 0);
                }
                else if (currentExpressionType == ExpressionType.CHRISTMAS) {
                	updateGridViewAdapter(christmasGridViewList.get(0), currentExpressionType, 0);
                }
                else if (currentExpressionType == ExpressionType.RABBIT) {
                	updateGridViewAdapter(rabbitGridViewList.get(0), currentExpressionType, 0);
                }
                else if (currentExpressionType == ExpressionType.CHAT_MISS) {
                	updateGridViewAdapter(chat_missGridViewList.get(0), currentExpressionType, 0);
                }
                else if (currentExpressionType == ExpressionType.CHAT_NIUNIU) {
                	updateGridViewAdapter(chat_niuniuGridViewList.get(0), currentExpressionType, 0);
                }
                else {
                    // The final else covers NEW_YEAR and any type not named above, using the
                    // newYear list.
                    updateGridViewAdapter(newYearGridViewList.get(0), currentExpressionType, 0);
                }

                break;
            case 1:
                // page2 is cleared as well, which covers coming back from page 2 on types with
                // three or more pages.
                page1.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_focused));
                page0.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
                page2.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));

                if (currentExpressionType == ExpressionType.DEFAULT) {
                    updateGridViewAdapter(defaultGridViewList.get(1), currentExpressionType, 1);
                } else if (currentExpressionType == ExpressionType.TALDAZO) {
                    updateGridViewAdapter(taldazoGridViewList.get(1), currentExpressionType, 1);
                } else if (currentExpressionType == ExpressionType.EZYCLOUD) {
                    updateGridViewAdapter(hotappGridViewList.get(1), currentExpressionType, 1);
                } else if (currentExpressionType == ExpressionType.PAT) {
                    updateGridViewAdapter(patGridViewList.get(1), currentExpressionType, 1);
                } else if (currentExpressionType == ExpressionType.VALENTINE) {
                    updateGridViewAdapter(valentineGridViewList.get(1), currentExpressionType, 1);
                }
                else if (currentExpressionType == ExpressionType.DUANWU) {
                	updateGridViewAdapter(duanwuGridViewList.get(1), currentExpressionType, 1);
                }
                else if (currentExpressionType == ExpressionType.CHRISTMAS) {
                	updateGridViewAdapter(christmasGridViewList.get(1), currentExpressionType, 1);
                }
                else if (currentExpressionType == ExpressionType.RABBIT) {
                	updateGridViewAdapter(rabbitGridViewList.get(1), currentExpressionType, 1);
                }
                else if (currentExpressionType == ExpressionType.CHAT_MISS) {
                	updateGridViewAdapter(chat_missGridViewList.get(1), currentExpressionType, 1);
                }
                else if (currentExpressionType == ExpressionType.CHAT_NIUNIU) {
                	updateGridViewAdapter(chat_niuniuGridViewList.get(1), currentExpressionType, 1);
                }
                else {
                    updateGridViewAdapter(newYearGridViewList.get(1), currentExpressionType, 1);
                }
                break;
            case 2:
                page2.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_focused));
                page1.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
                page3.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
                // Index 2 is bound from the default, chat_miss and chat_niuniu lists by name; the
                // else sends every other type to the hotapp list, whose third page is gView3.
                if (currentExpressionType == ExpressionType.DEFAULT) {
                    updateGridViewAdapter(defaultGridViewList.get(2), currentExpressionType, 2);
                } else if (currentExpressionType == ExpressionType.TALDAZO) {
                    updateGridViewAdapter(taldazoGridViewList.get(2), currentExpressionType, 2);
                }
                else if (currentExpressionType == ExpressionType.CHAT_MISS) {
                	updateGridViewAdapter(chat_missGridViewList.get(2), currentExpressionType, 2);
                }
                else if (currentExpressionType == ExpressionType.CHAT_NIUNIU) {
                	updateGridViewAdapter(chat_niuniuGridViewList.get(2), currentExpressionType, 2);
                }
                else {
                    updateGridViewAdapter(hotappGridViewList.get(2), currentExpressionType, 2);
                }

                break;
            case 3:
                page3.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_focused));
                page2.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
                page4.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
                // These are separate if statements rather than else-if, but the type holds one
                // value, so at most one of them binds; types not named here bind nothing on page
                // 3.
                if (currentExpressionType == ExpressionType.DEFAULT) {
                    updateGridViewAdapter(defaultGridViewList.get(3), currentExpressionType, 3);
                }
                if (currentExpressionType == ExpressionType.TALDAZO) {
                    updateGridViewAdapter(defaultGridViewList.get(3), currentExpressionType, 3);
                }
                if (currentExpressionType == ExpressionType.EZYCLOUD) {
                    updateGridViewAdapter(hotappGridViewList.get(3), currentExpressionType, 3);
                }
                if (currentExpressionType == ExpressionType.CHAT_NIUNIU) {
                	updateGridViewAdapter(chat_niuniuGridViewList.get(3), currentExpressionType, 3);
                }
  
                break;

            // Only the chat_niuniu and hotapp lists have a fifth page in the counts set up in
            // initViewPager; every type other than CHAT_NIUNIU is bound from the hotapp list here.
            case 4:
            	page4.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_focused));
            	page3.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
                page5.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
                if (currentExpressionType == ExpressionType.CHAT_NIUNIU) {
                	updateGridViewAdapter(chat_niuniuGridViewList.get(4), currentExpressionType, 4);
                }
                else {
                	updateGridViewAdapter(hotappGridViewList.get(4), currentExpressionType, 4);
                }
            	
                break;
            case 5:
            	page5.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_focused));
                page4.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.page_point_unfocused));
                if (currentExpressionType == ExpressionType.CHAT_NIUNIU) {
                	updateGridViewAdapter(chat_niuniuGridViewList.get(5), currentExpressionType, 5);
                }
                else {
                	updateGridViewAdapter(hotappGridViewList.get(5), currentExpressionType, 5);
                }
                break;
            default:
                break;
            }

        }

    }

    /**
     * Serves the given list's GridViews as pages. instantiateItem adds the grid at a position to
     * the pager and returns that same object as the page key, isViewFromObject compares by
     * identity, and destroyItem removes the grid again.
     */
    class BasePagerAdapter extends PagerAdapter {

        private List<GridView> dataList;

        public BasePagerAdapter(List<GridView> datas) {
            this.dataList = datas;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // Reads the size on every call, so an empty list gives a pager with no pages.
            return dataList.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(dataList.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(dataList.get(position));
            return dataList.get(position);
        }
    }

    /**
     * Maps the clicked view's id to a type. Clicking the type already shown does nothing, so the
     * pager is not rebuilt and the current page stays.
     */
    @Override
    public void onClick(View v) {
        int bId = v.getId();
        if (bId == R.id.btn_default_expression) {
            if (currentExpressionType != ExpressionType.DEFAULT) {
                // The pressed background is applied before the switch, so the button state updates
                // even though updateExpression does all the rebinding.
                setButtonBg(bId);
                updateExpression(ExpressionType.DEFAULT);
            }
        } else if (bId == R.id.btn_taldazo_expression) {
            if (currentExpressionType != ExpressionType.TALDAZO) {
                setButtonBg(bId);
                updateExpression(ExpressionType.TALDAZO);
            }
        } else if (bId == R.id.btn_new_expression) {
            if (currentExpressionType != ExpressionType.EZYCLOUD) {
                setButtonBg(bId);
                updateExpression(ExpressionType.EZYCLOUD);
            }
        } else if (bId == R.id.btn_newyear_expression) {
            if (currentExpressionType != ExpressionType.NEW_YEAR) {
                setButtonBg(bId);
                updateExpression(ExpressionType.NEW_YEAR);
            }
        } else if (bId == R.id.btn_valentine_expression) {
            if (currentExpressionType != ExpressionType.VALENTINE) {
                setButtonBg(bId);
                updateExpression(ExpressionType.VALENTINE);
            }
        } else if (bId == R.id.btn_pat_expression) {
            if (currentExpressionType != ExpressionType.PAT) {
                setButtonBg(bId);
                updateExpression(ExpressionType.PAT);
            }
        }
        else if (bId == R.id.btn_duanwu_expression) {
        	if (currentExpressionType != ExpressionType.DUANWU) {
                setButtonBg(bId);
                updateExpression(ExpressionType.DUANWU);
            }
        }
        else if (bId == R.id.btn_christmas_expression) {
        	if (currentExpressionType != ExpressionType.CHRISTMAS) {
                setButtonBg(bId);
                updateExpression(ExpressionType.CHRISTMAS);
            }
        }
        else if (bId == R.id.btn_rabbit_expression) {
        	if (currentExpressionType != ExpressionType.RABBIT) {
                setButtonBg(bId);
                updateExpression(ExpressionType.RABBIT);
            }
        }
        else if (bId == R.id.btn_miss_expression) {
        	if (currentExpressionType != ExpressionType.CHAT_MISS) {
                setButtonBg(bId);
                updateExpression(ExpressionType.CHAT_MISS);
            }
        }
        else if (bId == R.id.btn_niu_niu_expression) {
        	if (currentExpressionType != ExpressionType.CHAT_NIUNIU) {
                setButtonBg(bId);
                updateExpression(ExpressionType.CHAT_NIUNIU);
            }
        }
    }

    /**
     * Gives the button with this id the pressed background and every other present button the
     * normal one, skipping empty slots. For example, a rabbit click marks slot 8 down and slots 0
     * to 7, 9 and 10 normal where they exist.
     */
    private void setButtonBg(int btId) {
        for (int i = 0; i < expressionBt.length; i++) {
            if (expressionBt[i] != null) {
                if (btId == expressionBt[i].getId()) {
                    expressionBt[i].setBackgroundResource(R.drawable.chat_biaoqing_1_down);
                } else {
                    expressionBt[i].setBackgroundResource(R.drawable.chat_biaoqing_1);
                }

            }

        }
    }

    /**
     * Sets the column count, picks the per-type adapter field, then either creates and attaches a
     * new adapter for this type and page or retargets the existing one. Finally it installs the
     * shared item-click listener on the grid.
     */
    private void updateGridViewAdapter(GridView gridView, int expressionType, int pageIndex) {
        if (expressionType == ExpressionType.EZYCLOUD 
        		|| expressionType == ExpressionType.NEW_YEAR
        		|| expressionType == ExpressionType.VALENTINE
        		|| expressionType == ExpressionType.DUANWU
        		|| expressionType == ExpressionType.PAT
        		|| expressionType == ExpressionType.CHRISTMAS
        		||expressionType == ExpressionType.CHAT_NIUNIU
        		||expressionType == ExpressionType.CHAT_MISS
        		||expressionType == ExpressionType.RABBIT
        		)
        {
            // Four columns for the nine image-set types, whose clicks go to the callback as built
            // text.
            gridView.setNumColumns(4);
        } else {
            // Seven columns for DEFAULT, TALDAZO and any unlisted type; their clicks take the
            // insert and delete path of onExpressItemClickListener.
            gridView.setNumColumns(7);
        }
        ExpressionListAdapter gridViewAdapter = null;
        if (expressionType == ExpressionType.DEFAULT) {
            gridViewAdapter = defaultExpressionAdapter;
        } else if (expressionType == ExpressionType.TALDAZO) {
            gridViewAdapter = taldazoExpressionAdapter;
        } else if (expressionType == ExpressionType.EZYCLOUD) {
            gridViewAdapter = hotAppExpressionAdapter;
        } else if (expressionType == ExpressionType.VALENTINE) {
            gridViewAdapter = valentineExpressionAdapter;
        }
        else if (expressionType == ExpressionType.PAT) {
            gridViewAdapter = patExpressionAdapter;
        } 
        else if (expressionType == ExpressionType.DUANWU) {
            gridViewAdapter = duanwuExpressionAdapter;
        }
        else if (expressionType == ExpressionType.CHRISTMAS) {
            gridViewAdapter = christmasExpressionAdapter;
        }
        else if (expressionType == ExpressionType.RABBIT) {
            gridViewAdapter = rabbitExpressionAdapter;
        }
        else if (expressionType == ExpressionType.CHAT_NIUNIU) {
            gridViewAdapter = chat_niuniuExpressionAdapter;
        }
        else if (expressionType == ExpressionType.CHAT_MISS) {
            gridViewAdapter = chat_missExpressionAdapter;
        }
        else {
            // Unlisted types, NEW_YEAR among them, use the newYear adapter field.
            gridViewAdapter = newYearExpressionAdapter;
        }

        if (gridViewAdapter == null) {
            // The new adapter is built for this type and page index and attached to this grid.
            gridViewAdapter = new ExpressionListAdapter(mActivity, expressionType, pageIndex);
            gridView.setAdapter(gridViewAdapter);
        } else {
            // The adapter is retargeted to the new type and page, and invalidating its data makes
            // attached grids redraw.
            gridViewAdapter.setExpressionType(expressionType);
            gridViewAdapter.setmPageIndex(pageIndex);
            gridViewAdapter.notifyDataSetInvalidated();
        }
        // The same listener object is installed on every grid, so click handling depends only on
        // currentExpressionType and the item id.
        gridView.setOnItemClickListener(onExpressItemClickListener);
    }

    /**
     * Takes one of three paths by type and item id. The nine four-column types build text from the
     * id, hand it to the callback and return without refocusing. For the rest, delete cells edit
     * the text at the cursor, and any other id below 79 is mapped to an icon index whose text is
     * appended.
     */
    private AdapterView.OnItemClickListener onExpressItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (currentExpressionType == ExpressionType.EZYCLOUD
                    || currentExpressionType == ExpressionType.NEW_YEAR
                    || currentExpressionType == ExpressionType.VALENTINE
                    || currentExpressionType == ExpressionType.DUANWU
                    || currentExpressionType == ExpressionType.CHRISTMAS
                    || currentExpressionType == ExpressionType.RABBIT
                    || currentExpressionType == ExpressionType.CHAT_MISS
                    || currentExpressionType == ExpressionType.CHAT_NIUNIU
                    || currentExpressionType == ExpressionType.PAT
                    ) {
                // For these types the raw item id is the icon index; no delete-cell offset is
                // applied.
                String text = ExpressionUtil.buildExpressionText((int) id, currentExpressionType);
                // With no callback set, the click has no effect.
                if (null != expressionClickListener) {
                    expressionClickListener.OnExpressionClick(text);
                }
                return;
            } else if (id == 20 || id == 41 || id == 62 || id == 79 || (currentExpressionType == ExpressionType.TALDAZO && id == 24)) {
                // getSelectionStart gives the cursor offset, or -1 when the field has no
                // selection.
                int lBegin = mEditTextContent.getSelectionStart();
                int textLenght = mEditTextContent.getText().length();
                // Text longer than two characters may end in a multi-character expression code, so
                // a cursor past 2 goes through deleteExpression; shorter text only ever loses one
                // character.
                if (textLenght > 2) {
                    if (lBegin == -1) {
                        if (textLenght == 6) {
                            int start = mEditTextContent.getEditableText().length() - 6;
                        } else if (textLenght == 5) {
                            int start = mEditTextContent.getEditableText().length() - 5;
                        } else if (textLenght == 4) {
                            int start = mEditTextContent.getEditableText().length() - 4;
                        } else if (textLenght == 3) {
                            int start = mEditTextContent.getEditableText().length() - 3;
                        }
                    } else if (lBegin > 2) {// 光标前至少有3个字符才执行这里，否则从下面执行删除单个字符
                        // 获取光标前字符的方法，进行倒序的获取比对
                        // substring(int, int)和subSequence(int,
                        // int)首尾位置保留规则，都是头不尾需，包括前位，不包括后位
                        deleteExpression(lBegin);
                    } else if (lBegin > 0 && lBegin <= 2) {
                        // 光标必须在2的范围内才会有意义
                        mEditTextContent.getEditableText().delete(lBegin - 1, lBegin);
                    }
                } else if (textLenght > 0) {
                    if (lBegin == -1) {
                        int start = textLenght - 1;
                    } else if (lBegin > 0) {
                        // Deletes the single character before the cursor; with the cursor at 0,
                        // nothing is deleted.
                        mEditTextContent.getEditableText().delete(lBegin - 1, lBegin);
                    }
                }
            } else if (id < 79) {
                // 跳过第20、41、62位的删除按钮
                int iconid = (int) id;
                // Drops the delete cells that come before the id: ids 21 to 40 lose one, 42 to 61
                // two, and 63 to 78 three. For example, id 45 becomes icon 43 and id 70 becomes
                // icon 67.
                if (iconid > 61) {
                    iconid = iconid - 3;
                } else if (iconid > 40) {
                    iconid = iconid - 2;
                } else if (iconid >= 20) {
                    iconid = iconid - 1;
                }
                // On the taldazo set, cells past the end of ccExpressionResArrays insert nothing
                // and return before refocusing.
                if (currentExpressionType == ExpressionType.TALDAZO && iconid >= ExpressionUtil.ccExpressionResArrays.length) {
                    return;
                }
                String text = ExpressionUtil.buildExpressionText(iconid, currentExpressionType);
                // append adds the text at the end of the field, not at the cursor.
                mEditTextContent.append(text);
            }
            // Reached after deletes and inserts so the field keeps focus. Ids of 79 and above that
            // are not delete cells change nothing but still refocus.
            mEditTextContent.requestFocus();
        }
    };

    /**
     * Replaces any earlier callback; passing null turns four-column clicks into no-ops.
     */
    public void setOnExpressionClickListener(OnExpressionClickListener expressionClickListener) {
        this.expressionClickListener = expressionClickListener;
    }

    /**
     * Looks back from the cursor for an expression code of 3 to 6 characters, shortest first. It
     * deletes the first window that checkHasCharactersExpress accepts and otherwise deletes one
     * character.
     */
    private void deleteExpression(int lBegin) {
        boolean isChange = false;
        for (int i = 3; i < 7; i++) {
            // Windows that would start before offset 0 are skipped. For example, with the cursor
            // at 4, only lengths 3 and 4 are tried, covering offsets 1 to 4 and 0 to 4.
            if (lBegin - i >= 0) {
                String content = mEditTextContent.getEditableText().subSequence(lBegin - i, lBegin).toString();
                if (ExpressionUtil.checkHasCharactersExpress(content)) {
                    mEditTextContent.getEditableText().delete(lBegin - i, lBegin);
                    isChange = true;
                    // Stopping at the first match means a 3-character code wins over a longer one
                    // that ends at the same cursor.
                    break;
                }
            }
        }
        if (!isChange) {
            mEditTextContent.getEditableText().delete(lBegin - 1, lBegin);// 删除单个字符
        }
    }

}
