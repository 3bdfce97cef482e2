package com.dd.dds.android.clinic.invientcodedialog;

/**
 * 密码接口
 * 
 */
interface PasswordView {
	/**
	 * Registers the listener to notify when the password changes. Its type is nested in
	 * GridPasswordView.
	 */
	void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);

	/**
	 * 设置密码
	 * 
	 * @param password
	 */
	void setPassword(String password);

	/**
	 * 获取用户输入密码
	 */
	String getPassWord();

	/**
	 * 设置密码可见
	 * 
	 * @param isChecked
	 */
	void setPasswordVisibility(boolean isChecked);

	/**
	 * 反向密码可见
	 */
	void togglePasswordVisibility();

	/**
	 * 清除密码内容
	 */
	void clearPassword();

	/**
	 * 设置密码类型
	 * 
	 * @param passwordType
	 */
	void setPasswordType(PasswordType passwordType);

}
