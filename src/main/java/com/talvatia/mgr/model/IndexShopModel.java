/*
 * Turns the ShopList entry of a response into shop entries, each keeping its id, name, image
 * address, score, distance, free-shipping price and shop address as strings. getModelLists builds
 * a new list from either a single map or a list of maps. nodeToModel fills each entry and then
 * passes the record to the inherited toBaseAdModel. setModels copies a chosen list into a static
 * cache that getModels reads.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;

import java.util.ArrayList;
import java.util.List;

public class IndexShopModel extends BaseAdModel
{

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String imgUri;
	private String overallScore;
	private String distance;
	private String freeShipPrice;
	private String shopUrl;
	
	public String getShopUrl() {
		return shopUrl;
	}

	public void setShopUrl(String shopUrl) {
		this.shopUrl = shopUrl;
	}

	public IndexShopModel()
	{
	}

	


	private static List<IndexShopModel> models = new ArrayList<IndexShopModel>();

	public static List<IndexShopModel> getModelLists(ResultMap resultMap)
	{
		// This local list shadows the static cache of the same name, so building a list here
		// leaves the cache untouched until setModels is called.
		List<IndexShopModel> models = new ArrayList<IndexShopModel>();
		if(resultMap ==null){
			return models;
		}
		// A single map gives one entry, a list of n records gives n entries in order, and anything
		// else gives an empty list.
		if (resultMap.get("ShopList") instanceof ResultMap)
		{
			ResultMap rm = resultMap.getMap("ShopList");
			models.add(nodeToModel(rm));
		} else if (resultMap.get("ShopList") instanceof ResultList)
		{
			ResultList rl = resultMap.getList("ShopList");
			if (rl != null && rl.size() > 0)
				for (int i = 0; i < rl.size(); i++)
				{
					models.add(nodeToModel(rl.getRecord(i)));
				}
		}

		return models;
		
	}

	private static IndexShopModel nodeToModel(ResultMap rm)
	{
		IndexShopModel model = new IndexShopModel();
		
		model.setId(rm.getString("id"));
		// The image key here is imgUrl with a capital U, unlike the lower-case imgurl key that the
		// goods model reads.
		model.setImgUri(rm.getString("imgUrl"));
		model.setName(rm.getString("name"));
		// Score, distance and price are copied as text, so any number formatting from the server
		// is kept.
		model.setOverallScore(rm.getString("overallScore"));
		model.setDistance(rm.getString("distance"));
		model.setFreeShipPrice(rm.getString("freeShipPrice"));
		model.setShopUrl(rm.getString("shopUrl"));
		toBaseAdModel(rm, model);
		return model;
	}

	public static List<IndexShopModel> getModels()
	{
		return models;
	}

	public static void setModels(List<IndexShopModel> models)
	{
		// Cleared and refilled rather than replaced, so references obtained from getModels stay
		// valid and the caller's list never becomes the cache.
		IndexShopModel.models.clear();
		IndexShopModel.models.addAll(models);
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getImgUri()
	{
		return imgUri;
	}

	public void setImgUri(String imgUri)
	{
		this.imgUri = imgUri;
	}

	public String getOverallScore()
	{
		return overallScore;
	}

	public void setOverallScore(String overallScore)
	{
		this.overallScore = overallScore;
	}

	public String getDistance()
	{
		return distance;
	}

	public void setDistance(String distance)
	{
		this.distance = distance;
	}

	public String getFreeShipPrice()
	{
		return freeShipPrice;
	}

	public void setFreeShipPrice(String freeShipPrice)
	{
		this.freeShipPrice = freeShipPrice;
	}



}
