package com.torleren.weijifen.home.entity;

import java.io.Serializable;

//表情数据
public class PraiseStepAdvert implements Serializable{
	/**
	 * Per-advert praise, step and share flags. The fixed serialVersionUID keeps serialized copies
	 * readable after the class changes, as long as this value is not changed.
	 */
	public static final long serialVersionUID = -2805284943658356095L;
	public String adId;//广告ID
	public boolean praise;//赞
	public boolean step;//踩
	public boolean share;//分享

	public PraiseStepAdvert(String adId, boolean praise, boolean step,boolean share) {
		super();
		this.adId = adId;
		this.praise = praise;
		this.step = step;
		this.share = share;
		
	}

	/**
	 * Leaves adId null and all three flags false.
	 */
	public PraiseStepAdvert() {
		super();
	}

	/**  
	 * 获取  adId  
	 * @return adId 广告ID  
	 */
	public String getAdId() {
		return adId;
	}

	/**  
	 * 设置  adId 广告ID  
	 * @param adId 广告ID  
	 */
	public void setAdId(String adId) {
		this.adId = adId;
	}

	/**  
	 * 获取  praise  
	 * @return praise 赞  
	 */
	public boolean isPraise() {
		return praise;
	}

	/**  
	 * 设置  praise 赞  
	 * @param praise 赞  
	 */
	public void setPraise(boolean praise) {
		this.praise = praise;
	}

	/**  
	 * 获取  step  
	 * @return step 踩  
	 */
	public boolean isStep() {
		return step;
	}

	public boolean isShare() {
		return share;
	}

	public void setShare(boolean share) {
		this.share = share;
	}

	/**  
	 * 设置  step 踩  
	 * @param step 踩  
	 */
	public void setStep(boolean step) {
		this.step = step;
	}

	/**
	 * Returns the same field as isPraise, as getStep and getShare do for their flags. Keep both
	 * accessor forms in step when a field changes.
	 */
	public boolean getPraise() {
		return praise;
	}

	public boolean getStep() {
		return step;
	}

	public boolean getShare() {
		return share;
	}
}
