/*
 * Groups fixed strings into nested interfaces: a no-network message, message type names, fully
 * qualified activity class names under DialogState, and numeric comment type codes.
 */
package com.bravebex.cartoon.utils;

/**
 * @ClassName: Constant
 * @Description: 默认类型
 */
public class Constant {

	public interface Msg {
		String no_net = "网络连接失败";
	}

	public interface MsgType {
		String Mail = "Mail";
		String Advert = "Advert";
		String Comic = "Comic";
	}

	public interface DialogState {
		String comic = "com.bravebex.cartoon.module.Activity.MainActivity";
		String shugui = "com.bravebex.cartoon.module.PersonalCenter.BookCaseActivity";
		String interact = "com.bravebex.cartoon.module.Interact.InteractActivity";
		/**
		 * Each DialogState value is a full activity class name, so it can be compared with a class
		 * name string.
		 */
		String activities = "com.bravebex.cartoon.module.Activities.ActivitiesActivity";
	}

	/**
	 * CommentType
	 */
	public interface CommentType {

		/**
		 * @property:comic
		 * @description:漫画评论
		 * @type:String
		 */
		public static final String comic = "1";
		/**
		 * @property:activity
		 * @description:活动/论坛评论
		 * @type:String
		 */
		public static final String activity = "2";
		/**
		 * @property:interact
		 * @description:互动评论
		 * @type:String
		 */
		public static final String interact = "3";
	}

}
