package com.galvovex.changannet.bean;

import java.io.Serializable;

/**
 * 地方政情列表的一项. Only the list type is used (GsonUtils.string2arrayList1,
 * SwitchDZLocationActivity); no caller reads a field of it.
 */
public class LocalPsBean implements Serializable {
	private static final long serialVersionUID = 1L;

}
