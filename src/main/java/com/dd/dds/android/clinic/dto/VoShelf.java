/*
 * Describes one online-consultation package: goods id, name, price, and remaining and total
 * counts.
 */
package com.dd.dds.android.clinic.dto;

/***
 * VO在线坐诊套餐
 */
public class VoShelf {

	private int goodsid;
	private String goodsname;
	/**
	 * Price and the two counts are boxed and may be null, while goodsid is a primitive int that
	 * reads 0 when unset.
	 */
	private Double price;
	private Integer remain;
	private Integer total;

	public int getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(int goodsid) {
		this.goodsid = goodsid;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Integer getRemain() {
		return remain;
	}

	public void setRemain(Integer remain) {
		this.remain = remain;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

}
