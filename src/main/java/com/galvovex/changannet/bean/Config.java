package com.galvovex.changannet.bean;

/**
 * 全局接口配置. Read with Gson from the global interface document that
 * ReaderHelper.globalInterfaceServerConfig stores; the JSON keys are the field names.
 */
public class Config {
	/** 报料提交地址 */
	private String disclosureInterface;

	public String getDisclosureInterface() {
		return disclosureInterface;
	}
}
