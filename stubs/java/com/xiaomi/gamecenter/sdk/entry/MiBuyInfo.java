/*
 * Holds an order's fields for the setters and getters below.
 */
package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Mi game SDK's order (see MiCommplatform). */
public class MiBuyInfo
{
	String productCode, cpOrderId, cpUserInfo;
	int count;

	public void setProductCode(String s)
	{
		productCode = s;
	}

	public void setCount(int n)
	{
		count = n;
	}

	public void setCpOrderId(String s)
	{
		cpOrderId = s;
	}

	public void setCpUserInfo(String s)
	{
		cpUserInfo = s;
	}

	public String getProductCode()
	{
		return productCode;
	}

	public String getCpOrderId()
	{
		return cpOrderId;
	}

	public String getCpUserInfo()
	{
		return cpUserInfo;
	}
}
