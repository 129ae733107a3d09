/*
 * Four relationship choices, each displayed through toString as its label. getAll builds a new
 * mutable list in declaration order on every call, so callers can change it freely.
 */
package com.soldabex.safe.sdk.internal;

import java.util.ArrayList;
import java.util.List;

public enum Relation {

	Parent("父母"),// 父母
	Child("孩子"),// 孩子
	Lover("情侣"),// 情侣
	Friend("朋友");// 朋友

	private String label;

	Relation(String label) {
		this.label = label;
	}

	public static List<Relation> getAll() {
		List<Relation> list = new ArrayList<Relation>();
		list.add(Parent);
		list.add(Child);
		list.add(Lover);
		list.add(Friend);
		return list;
	}

	@Override
	public String toString() {
		return label;
	}
}
