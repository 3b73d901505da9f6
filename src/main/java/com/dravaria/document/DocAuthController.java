package com.dravaria.document;

/**
 * @brief 文档操作控制类.
 */
public class DocAuthController 
{
	/**
	 * @brief 设置禁用保存按钮.
	 * @param disable
	 */
	public static void setSaveDisable(boolean disable)
	{
		// Every setter in this class forwards to AuthControllerConfig, so
		// AuthControllerConfig.init must have run first. The value persists across restarts. It is
		// returned as-is by isActionAllowed, so passing true allows the action and false forbids
		// it.
		AuthControllerConfig.setSaveDisable(disable);
	}
	
	/**
	 * @brief 设置禁用“另存为”按钮.
	 * @param disable
	 */
	public static void setSaveAsDisable(boolean disable)
	{
		AuthControllerConfig.setSaveAsDisable(disable);
	}
	
	/**
	 * @brief 设置禁用拷贝按钮.
	 * @param disable
	 */
	public static void setCopyDisable(boolean disable)
	{
		AuthControllerConfig.setCopyDisable(disable);
	}
	
	/**
	 * @brief 设置禁用剪切按钮.
	 * @param disable
	 */
	public static void setCutDisable(boolean disable)
	{
		AuthControllerConfig.setCutDisable(disable);
	}
	
	/**
	 * @brief 设置禁用粘贴按钮.
	 * @param disable
	 */
	public static void setPasteDisable(boolean disable)
	{
		AuthControllerConfig.setPasteDisable(disable);
	}
	
	/**
	 * @brief 设置禁用分享按钮.
	 * @param disable
	 */
	public static void setShareDisable(boolean disable)
	{
		AuthControllerConfig.setShareDisable(disable);
	}
	
	/**
	 * @brief 设置禁用打印按钮.
	 * @param disable
	 */
	public static void setPrintDisable(boolean disable)
	{
		AuthControllerConfig.setPrintDisable(disable);
	}
	
	/**
	 * @brief 设置禁用拼写检查按钮.
	 * @param disable
	 */
	public static void setSpellCheckDisable(boolean disable)
	{
		AuthControllerConfig.setSpellCheckDisable(disable);
	}
	
	/**
	 * @brief 设置禁用同时修改多个文档按钮.
	 * @param disable
	 */
	public static void setMultiDocChangeDisable(boolean disable)
	{
		AuthControllerConfig.setMultiDocChangeDisable(disable);
	}
	
	/**
	 * @brief 设置禁用关闭文档退出修订模式按钮.
	 * @param disable
	 */
	public static void setQuickCloseReviseModeDisable(boolean disable)
	{
		AuthControllerConfig.setQuickCloseReviseModeDisable(disable);
	}
	
	/**
	 * @brief 设置禁用编辑修订模式按钮.
	 * @param disable
	 */
	public static void setEditRevisionDisable(boolean disable)
	{
		AuthControllerConfig.setEditRevisionDisable(disable);
	}
}
