/*
 * Holds one merchant region from the server and flattens a region tree of up to three levels into
 * a flat list of OrgBean nodes. Child regions arrive as a JSON array string in secondnodes, which
 * is parsed through JSONUtil. A node's id is its index in the output list, its parent id is the
 * parent's index, and -1 marks top-level regions. The two converters share this walk and differ
 * only in the parser they call.
 */
package com.lormelix.bo;

import android.provider.BaseColumns;
import android.text.TextUtils;

import com.lormelix.bean.OrgBean;
import com.lormelix.util.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//商家地区信息
public class MerchantRegionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String code;
	/**
	 * 图标
	 */
	private String icon;
	// 包含子区域，字段数据为JSONAry 需要客户端端进一步进行解析
	private String secondnodes;
	
	
	/**
	 * Every region node built here gets this value as its last OrgBean argument. It is public,
	 * static and not final, so reassigning it affects all later conversions.
	 */
	public static String OPTTYPE_CONTRUE="123";
	
	public String getSecondnodes() {
		return secondnodes;
	}

	public void setSecondnodes(String secondnodes) {
		this.secondnodes = secondnodes;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * This holds column-name constants for the region fields and inherits _ID and _COUNT from
	 * BaseColumns. It has no ICON constant even though the outer class has an icon field.
	 */
	public static final class MerRegionitem implements BaseColumns {
		public static final String NAME = "name";
		public static final String CODE = "code";
		public static final String SECONDNODES = "secondnodes";
	}
	
	
	/**
	 * 转换所有节点数据
	 */
	public static List<OrgBean>  convertDatas (List<MerchantRegionInfo> merchantRegions ){
		List<OrgBean>  merchantRegionInfNo = new  ArrayList<OrgBean>();
		for(MerchantRegionInfo merchantRegion :merchantRegions)
	    {
			// fid is the size before the add, so it equals this region's own index. For example,
			// [R{R1, R2}] gives R=0, R1=1, R2=2, with the parents -1, 0, 0.
			int fid=merchantRegionInfNo.size();
		    OrgBean OrgBean = new OrgBean(fid, -1,
			  merchantRegion .getName(),merchantRegion .getCode()
			  ,OPTTYPE_CONTRUE);
		    merchantRegionInfNo.add(OrgBean);
		    
		    // A null or empty secondnodes leaves this region with no children in the output.
		    if(!TextUtils.isEmpty(merchantRegion.getSecondnodes()))
		     {
		    	List<MerchantRegionInfo> merchantRegionInfos1= JSONUtil.GetMerchantGionalJason(merchantRegion.getSecondnodes());
		    	for(MerchantRegionInfo merchantRegionInfo1 :merchantRegionInfos1)
			    {
			    	// sid is read after the parent is added, so it is this child's own index.
			    	int sid=merchantRegionInfNo.size();
				    OrgBean OrgBean1 = new OrgBean(sid,fid,
					merchantRegionInfo1.getName(), merchantRegionInfo1.getCode()
					,OPTTYPE_CONTRUE);
				    merchantRegionInfNo.add(OrgBean1);
			    	
				    // Only one more level is expanded. The secondnodes of third-level regions are
				    // ignored.
				    if(!TextUtils.isEmpty(merchantRegionInfo1.getSecondnodes()))
				    {
                        List<MerchantRegionInfo> merchantRegionInfos2 =JSONUtil.GetMerchantGionalJason(merchantRegionInfo1.getSecondnodes());
		    	       for(MerchantRegionInfo merchantRegionInfo2 :merchantRegionInfos2)
			          {
		    	    	  	int tid=merchantRegionInfNo.size();
					        OrgBean OrgBean2 = new OrgBean(tid,sid,
					        merchantRegionInfo2.getName(), merchantRegionInfo2.getCode()
					        ,OPTTYPE_CONTRUE);
					        merchantRegionInfNo.add(OrgBean2);
			        }
				}
			}
		}
	  }
		// An empty input gives an empty list, and a null input throws NullPointerException in the
		// loop.
		return merchantRegionInfNo;
	}
	
	
	
	/**
	 * 转换所有节点数据
	 */
	public static List<OrgBean>  convertNoLimitDatas (List<MerchantRegionInfo> merchantRegions ){
		List<OrgBean>  merchantRegionInfNo = new  ArrayList<OrgBean>();
		for(MerchantRegionInfo merchantRegion :merchantRegions)
	    {
			// The id and parent numbering is the same as in convertDatas. The children are parsed
			// with getMerchantNoLimitRegionJason at both levels.
			int fid=merchantRegionInfNo.size();
		    OrgBean OrgBean = new OrgBean(fid, -1,
			  merchantRegion .getName(),merchantRegion .getCode()
			  ,OPTTYPE_CONTRUE);
		    merchantRegionInfNo.add(OrgBean);
		    
		    if(!TextUtils.isEmpty(merchantRegion.getSecondnodes()))
		     {
		    	List<MerchantRegionInfo> merchantRegionInfos1= JSONUtil.getMerchantNoLimitRegionJason(merchantRegion.getSecondnodes());
		    	for(MerchantRegionInfo merchantRegionInfo1 :merchantRegionInfos1)
			    {
			    	int sid=merchantRegionInfNo.size();
				    OrgBean OrgBean1 = new OrgBean(sid,fid,
					merchantRegionInfo1.getName(), merchantRegionInfo1.getCode()
					,OPTTYPE_CONTRUE);
				    merchantRegionInfNo.add(OrgBean1);
			    	
				    if(!TextUtils.isEmpty(merchantRegionInfo1.getSecondnodes()))
				    {
                        List<MerchantRegionInfo> merchantRegionInfos2 =JSONUtil.getMerchantNoLimitRegionJason(merchantRegionInfo1.getSecondnodes());
		    	       for(MerchantRegionInfo merchantRegionInfo2 :merchantRegionInfos2)
			          {
		    	    	  	int tid=merchantRegionInfNo.size();
					        OrgBean OrgBean2 = new OrgBean(tid,sid,
					        merchantRegionInfo2.getName(), merchantRegionInfo2.getCode()
					        ,OPTTYPE_CONTRUE);
					        merchantRegionInfNo.add(OrgBean2);
			        }
				}
			}
		}
	  }
		return merchantRegionInfNo;
	}
}
