/*
 * Carries the result of a sign-up request: success, user message and logged values as text, the
 * user entity, and a list of errors. Nothing is initialized, so every field, including the error
 * list, is null until set.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;
import java.util.ArrayList;

public class SignUpResponseEntity implements Serializable {
	String success, UserMessage, logged;
	UserEntity userEntity;
	ArrayList<ErrorEntity> errorEntity;

	public ArrayList<ErrorEntity> getErrorEntity() {
		return errorEntity;
	}

	public void setErrorEntity(ArrayList<ErrorEntity> errorEntity) {
		this.errorEntity = errorEntity;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getUserMessage() {
		return UserMessage;
	}

	/**
	 * The field is named UserMessage with a capital U, so the parameter userMessage does not
	 * shadow it and no this. prefix is needed.
	 */
	public void setUserMessage(String userMessage) {
		UserMessage = userMessage;
	}

	public String getLogged() {
		return logged;
	}

	public void setLogged(String logged) {
		this.logged = logged;
	}

	public UserEntity getUserEntity() {
		return userEntity;
	}

	public void setUserEntity(UserEntity userEntity) {
		this.userEntity = userEntity;
	}
}
