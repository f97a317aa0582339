/*
 * Holds one promotion entry as six mutable strings: a dialog title, a dialog action, the item
 * value, an image link, download text and description text. The constructor stores its arguments
 * as given and does no checks, so nulls pass straight through to the getters. Instances of this
 * type are what KPConstants.mActivePromoItems collects.
 */
package com.lanrovex.utils;

public class PromoItem {
	private String titledialog;
	private String actiondialog;
	private String itemvalue;
	private String imglink;
	private String download_text;
	private String desc_text;
	
	/**
	 * All six parameters are Strings, so swapping two arguments still compiles and silently stores
	 * them in the wrong fields.
	 */
	public PromoItem(String titledialog, String actiondialog, String itemvalue, String imglink, 
			String download_text, String desc_text) {
		super();
		this.titledialog = titledialog; // text dialogs
		this.actiondialog = actiondialog;// action for dialogs
		this.itemvalue = itemvalue;// actual content whether text or url
		this.imglink = imglink;// link to image
		this.download_text = download_text;
		this.desc_text = desc_text;
	}
	public String getTitledialog() {
		return titledialog;
	}
	public String getActiondialog() {
		return actiondialog;
	}
	public String getItemvalue() {
		return itemvalue;
	}
	public String getImglink() {
		return imglink;
	}
	public String getDownload_text() {
		return download_text;
	}
	public String getDesc_text() {
		return desc_text;
	}
	public void setTitledialog(String titledialog) {
		this.titledialog = titledialog;
	}
	public void setActiondialog(String actiondialog) {
		this.actiondialog = actiondialog;
	}
	public void setItemvalue(String itemvalue) {
		this.itemvalue = itemvalue;
	}
	public void setImglink(String imglink) {
		this.imglink = imglink;
	}
	public void setDownload_text(String download_text) {
		this.download_text = download_text;
	}
	public void setDesc_text(String desc_text) {
		this.desc_text = desc_text;
	}

}
