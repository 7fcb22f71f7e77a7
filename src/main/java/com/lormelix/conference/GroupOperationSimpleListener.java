package com.lormelix.conference;

/**
 * 简单处理监听器
 */
public interface GroupOperationSimpleListener {
	/**
	 * 群组修改监听器
	 */
	public interface OnGroupChangedListener extends GroupOperationSimpleListener {
		/**
		 * 当群组信息从服务器查询完成以后或者是本地更新完成后，此函数会被调用。
		 * 
		 * @param succeeded
		 *            更新成功还是失败
		 */
		void OnGroupQueryAndUpdateFinished(boolean succeeded);

		/**
		 * 当修改群组信息时，如果服务器告知已经有新版本，则此函数被调用。
		 * 
		 * @param groupId
		 */
		void OnGroupUpdateConflict(String groupId);

		/**
		 * 当成功删除群组以后，此函数被调用
		 * 
		 * @param groupId
		 */
		void OnGroupDeleteSucceeded(String groupId);

		/**
		 * 当添加或者修改群成员信息完成，此函数被调用
		 * 
		 * @param succeeded
		 */
		void OnGroupAddMemberFinished(boolean succeeded);

		/**
		 * 当删除群成员信息完成，此函数被调用
		 * 
		 * @param succeeded
		 */
		void OnGroupDeleteMemberFinished(boolean succeeded);
	}

	/**
	 * 创建群组监听器
	 */
	public interface OnGroupCreateSuccussedListener extends GroupOperationSimpleListener {
		/**
		 * 群组创建成功
		 * 
		 * @param groupId
		 * @param groupName
		 * @param groupType
		 * @param myName
		 */
		void OnGroupCreateSucceeded(String groupId, String groupName, String groupType, String myName);
	}

	/**
	 * 多方通话群组更新监听器
	 */
	public interface OnConferenceGroupUpdateListener extends GroupOperationSimpleListener {
		/**
		 * Receives the id of the conference group whose update succeeded; this listener has no
		 * callback for a failed update.
		 */
		void OnConferenceGroupUpdateSuccussed(String groupId);
	}
}
