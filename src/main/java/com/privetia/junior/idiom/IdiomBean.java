/*
 * Holds one idiom's dictionary entry as plain strings: the idiom text, its pinyin and the
 * explanatory, usage and story fields beside it. Every getter returns an empty string in place of
 * null, so views can show any field without a null check, while setters store values exactly as
 * given. It is Serializable so the activity can put a filled bean into a Bundle for the result
 * screen. Beans from list lookups carry only the idiom and pinyin, and their other getters read as
 * empty strings.
 */
package com.privetia.junior.idiom;

import java.io.Serializable;

public class IdiomBean implements Serializable {

	/**
	 * The idiom text, matched exactly by detail lookups and as a prefix by list lookups.
	 */
	private String idiom;
	private String pinyin; // 拼音
	private String explain; // 注释
	private String chuchu; // 出处
	private String jinyici; // 近义词
	private String fanyici; // 反义词
	private String example; // 例子
	private String chang_yong_cheng_du; // 常用程度
	private String gan_qing_se_cai; // 感情色彩
	private String yong_fa; // 用法
	private String jie_gou; // 结构
	private String nian_dai; // 年代
	private String zheng_yin; // 正音
	private String bian_xing; // 辨型
	private String english_explain;// 英文释义
	private String story;  //故事

	/**
	 * A field that was never set, or was set to null, reads as an empty string here and in every
	 * getter below.
	 */
	public String getIdiom() {
		return idiom == null ? "" : idiom;
	}

	public void setIdiom(String idiom) {
		this.idiom = idiom;
	}

	public String getPinyin() {
		return pinyin == null ? "" : pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getExplain() {
		return explain == null ? "" : explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getChuchu() {
		return chuchu == null ? "" : chuchu;
	}

	public void setChuchu(String chuchu) {
		this.chuchu = chuchu;
	}

	public String getJinyici() {
		return jinyici == null ? "" : jinyici;
	}

	public void setJinyici(String jinyici) {
		this.jinyici = jinyici;
	}

	public String getFanyici() {
		return fanyici == null ? "" : fanyici;
	}

	public void setFanyici(String fanyici) {
		this.fanyici = fanyici;
	}

	public String getExample() {
		return example == null ? "" : example;
	}

	public void setExample(String example) {
		this.example = example;
	}

	public String getChang_yong_cheng_du() {
		return chang_yong_cheng_du == null ? "" : chang_yong_cheng_du;
	}

	public void setChang_yong_cheng_du(String chang_yong_cheng_du) {
		this.chang_yong_cheng_du = chang_yong_cheng_du;
	}

	public String getGan_qing_se_cai() {
		return gan_qing_se_cai == null ? "" : gan_qing_se_cai;
	}

	public void setGan_qing_se_cai(String gan_qing_se_cai) {
		this.gan_qing_se_cai = gan_qing_se_cai;
	}

	public String getYong_fa() {
		return yong_fa == null ? "" : yong_fa;
	}

	public void setYong_fa(String yong_fa) {
		this.yong_fa = yong_fa;
	}

	public String getJie_gou() {
		return jie_gou == null ? "" : jie_gou;
	}

	public void setJie_gou(String jie_gou) {
		this.jie_gou = jie_gou;
	}

	public String getNian_dai() {
		return nian_dai == null ? "" : nian_dai;
	}

	public void setNian_dai(String nian_dai) {
		this.nian_dai = nian_dai;
	}

	public String getZheng_yin() {
		return zheng_yin == null ? "" : zheng_yin;
	}

	public void setZheng_yin(String zheng_yin) {
		this.zheng_yin = zheng_yin;
	}

	public String getBian_xing() {
		return bian_xing == null ? "" : bian_xing;
	}

	public void setBian_xing(String bian_xing) {
		this.bian_xing = bian_xing;
	}

	public String getEnglish_explain() {
		return english_explain == null ? "" : english_explain;
	}

	public void setEnglish_explain(String english_explain) {
		this.english_explain = english_explain;
	}

	public String getStory() {
		return story == null ? "" : story;
	}

	public void setStory(String story) {
		this.story = story;
	}

}
