/*
 * Keeps a shared static list of bottom icon entries built from the bottomIconList entry of a
 * response, which is either one map or a list of maps. The BaseAdModel constructor reads each
 * entry in full.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;

import java.util.ArrayList;
import java.util.List;

public class IndexButtomModel extends BaseAdModel
{

	private static List<IndexButtomModel> models = new ArrayList<IndexButtomModel>();

	public static List<IndexButtomModel> getModels()
	{
		return models;
	}

	/**
	 * Makes the passed list itself the shared one, so a later setModels(ResultMap) clears and
	 * refills that caller's list.
	 */
	public static void setModels(List<IndexButtomModel> models)
	{
		IndexButtomModel.models = models;
	}

	public IndexButtomModel(ResultMap rm)
	{
		super(rm);
	}


	public static void setModels(ResultMap resultMap)
	{
		models.clear();
		if(resultMap ==null){
			return;
		}
		if (resultMap.get("bottomIconList") instanceof ResultMap)
		{
			ResultMap rm = resultMap.getMap("bottomIconList");

			models.add(new IndexButtomModel(rm));
		} else if (resultMap.get("bottomIconList") instanceof ResultList)
		{
			ResultList rl = resultMap.getList("bottomIconList");
			if (rl != null && rl.size() > 0)
				for (int i = 0; i < rl.size(); i++)
				{
					models.add(new IndexButtomModel(rl.getRecord(i)));
				}
		}
	}


}
