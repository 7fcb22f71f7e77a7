/*
 * Holds one merchant category from the server and flattens a category tree of up to three levels
 * into one flat list of OrgBean nodes. The child categories arrive as a JSON array string in
 * secondnodes. Each converter parses that string through JSONUtil for the second and third levels.
 * Every node's id is the list size at the moment it is added, so ids equal positions in the
 * returned list. Each node's parent id points at its parent's position, and -1 marks top-level
 * nodes. The two converters walk the tree the same way and differ only in which JSONUtil parser
 * they call.
 */
package com.lormelix.bo;

import android.provider.BaseColumns;
import android.text.TextUtils;

import com.lormelix.bean.OrgBean;
import com.lormelix.util.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分类商家分类信息
 */
public class MerchantCategoryInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String code;
	/**
	 * 图标
	 */
	private String icon;

	private int id;

	// 包含子分类，字段数据为JSONAry 需要客户端端进一步进行解析
	private String secondnodes;
	
	/**
	 * Both converters pass this value as the last OrgBean argument for every node they build. It
	 * is a public static field that is not final, so any reassignment changes the tag on all later
	 * conversions.
	 */
	public static String OPTTYPE_CATEDROYT="456";
	
	public String getSecondnodes() {
		return secondnodes;
	}

	public void setSecondnodes(String secondnodes) {
		this.secondnodes = secondnodes;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return "MerchantCategoryInfo [name=" + name + ", icon=" + icon
				+ ", code=" + code + ", id=" + id + ", secondnodes="
				+ secondnodes + "]";
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * These column-name constants match the field names of the outer class. Because the class
	 * implements BaseColumns, it also inherits that interface's _ID and _COUNT names.
	 */
	public static final class MerCategoryitem implements BaseColumns {
		
		 public static final String NAME = "name";
		 public static final String ICON = "icon";
		 public static final String CODE = "code";
		 public static final String SECONDNODES = "secondnodes";
	}
	
	/**
	 * 转换所有节点数据
	 */
	public static List<OrgBean>  convertDatas (List<MerchantCategoryInfo> merchantCategoryInfos){
		List<OrgBean>  categoryInfosConvert = new  ArrayList<OrgBean>();
		for(MerchantCategoryInfo merchantCategoryInfo :merchantCategoryInfos)
	    {
			// fid is read before the add, so it equals this node's own index. For example, for
			// input [A{A1{A1a}}, B] the ids come out as A=0, A1=1, A1a=2, B=3, and the parents are
			// -1, 0, 1, -1.
			int fid=categoryInfosConvert.size();
		    OrgBean OrgBean = new OrgBean(fid, -1,
			  merchantCategoryInfo .getName(),merchantCategoryInfo .getCode()
			  ,OPTTYPE_CATEDROYT);
		    categoryInfosConvert.add(OrgBean);
		    
		    // TextUtils.isEmpty is true for both null and "". A category with either value adds no
		    // children and moves straight on to the next top-level entry.
		    if(!TextUtils.isEmpty(merchantCategoryInfo.getSecondnodes()))
		     {
		    	List<MerchantCategoryInfo> merchantCategoryInfos1= JSONUtil.GetCatergoryTypeJason(merchantCategoryInfo.getSecondnodes());
		    	for(MerchantCategoryInfo merchantCategoryInfo1 :merchantCategoryInfos1)
			    {
			    	// sid is taken after the parent has been appended, so it is this child's own
			    	// index, while fid links it back to its parent.
			    	int sid=categoryInfosConvert.size();
				    OrgBean OrgBean1 = new OrgBean(sid,fid,
				    merchantCategoryInfo1.getName(),merchantCategoryInfo1.getCode()
				    ,OPTTYPE_CATEDROYT);
				    categoryInfosConvert.add(OrgBean1);
			    	
				    // Nesting stops at this level. The secondnodes of third-level entries are
				    // never read, so anything below them does not appear in the result.
				    if(!TextUtils.isEmpty(merchantCategoryInfo1.getSecondnodes()))
				    {
				    	List<MerchantCategoryInfo> merchantCategoryInfos2= JSONUtil.GetCatergoryTypeJason(merchantCategoryInfo1.getSecondnodes());
		    	       for(MerchantCategoryInfo merchantCategoryInfo2 :merchantCategoryInfos2)
			          {
			          	// tid is the third-level node's own index, and sid records the
			          	// second-level parent it belongs to.
			          	int tid=categoryInfosConvert.size();
				        OrgBean OrgBean2 = new OrgBean(tid,sid,
				        merchantCategoryInfo2.getName(),merchantCategoryInfo2.getCode()
				        ,OPTTYPE_CATEDROYT);
				        categoryInfosConvert.add(OrgBean2);
			        }
				}
			}
		}
	  }
		// An empty input list gives an empty result. A null input list throws NullPointerException
		// in the for-each loop.
		return categoryInfosConvert;
	}
	
	
	/**
	 * 转换所有节点数据
	 */
	public static List<OrgBean>  convertNoLimitDatas (List<MerchantCategoryInfo> merchantCategoryInfos){
		List<OrgBean>  categoryInfosConvert = new  ArrayList<OrgBean>();
		for(MerchantCategoryInfo merchantCategoryInfo :merchantCategoryInfos)
	    {
			// The walk and the id scheme are the same as in convertDatas. Only the parser differs:
			// getCatergoryNoLimitJason is used at both child levels.
			int fid=categoryInfosConvert.size();
		    OrgBean OrgBean = new OrgBean(fid, -1,
			  merchantCategoryInfo .getName(),merchantCategoryInfo .getCode()
			  ,OPTTYPE_CATEDROYT);
		    categoryInfosConvert.add(OrgBean);
		    
		    if(!TextUtils.isEmpty(merchantCategoryInfo.getSecondnodes()))
		     {
		    	List<MerchantCategoryInfo> merchantCategoryInfos1= JSONUtil.getCatergoryNoLimitJason(merchantCategoryInfo.getSecondnodes());
		    	for(MerchantCategoryInfo merchantCategoryInfo1 :merchantCategoryInfos1)
			    {
			    	int sid=categoryInfosConvert.size();
				    OrgBean OrgBean1 = new OrgBean(sid,fid,
				    merchantCategoryInfo1.getName(),merchantCategoryInfo1.getCode()
				    ,OPTTYPE_CATEDROYT);
				    categoryInfosConvert.add(OrgBean1);
			    	
				    if(!TextUtils.isEmpty(merchantCategoryInfo1.getSecondnodes()))
				    {
				    	List<MerchantCategoryInfo> merchantCategoryInfos2= JSONUtil.getCatergoryNoLimitJason(merchantCategoryInfo1.getSecondnodes());
		    	       for(MerchantCategoryInfo merchantCategoryInfo2 :merchantCategoryInfos2)
			          {
			          	int tid=categoryInfosConvert.size();
				        OrgBean OrgBean2 = new OrgBean(tid,sid,
				        merchantCategoryInfo2.getName(),merchantCategoryInfo2.getCode()
				        ,OPTTYPE_CATEDROYT);
				        categoryInfosConvert.add(OrgBean2);
			        }
				}
			}
		}
	  }
		return categoryInfosConvert;
	}
}
