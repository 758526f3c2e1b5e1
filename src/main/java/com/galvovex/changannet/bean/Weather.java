/*
 * Holds one city's current weather as four strings: city name, icon code, temperature and
 * description. The temperature is a String, not a number, so any arithmetic on it must parse it
 * first. Every field has a plain getter and setter.
 */
package com.galvovex.changannet.bean;

import java.io.Serializable;

/**
 * 天气
 */
public class Weather implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 城市名 */
	private String cityName;
	/** 天气图标编号 */
	private String icon;
	/** 温度(℃) */
	private String temperature;
	/** 天气描述，如 晴 */
	private String weather;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}
}
