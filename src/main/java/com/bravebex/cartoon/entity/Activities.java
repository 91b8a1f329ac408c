/*
 * Wraps a list of Activity entries in a field named Activities, which stays null until set.
 */
package com.bravebex.cartoon.entity;

import java.util.List;

public class Activities {

	private List<Activity> Activities;
	
	public List<Activity> getActivities() {
		return Activities;
	}

	public void setActivities(List<Activity> activities) {
		Activities = activities;
	}
}
