/*
 * Holds one shared list of double-ball bet entries behind getInstance and removes entries by
 * position or by entry. clear empties the list object and drops it, so getDoubleBallOrderLists
 * returns null until a new list is set.
 */
package com.talvatia.mgr.model;

import java.io.Serializable;
import java.util.List;

public class LotteryDoubleBallListsModel implements Serializable
{
	private static final long serialVersionUID = 1L;
	private List<LotteryDoubleBallModel> doubleBallOrderLists;
	private static LotteryDoubleBallListsModel DoubleBallLists = new LotteryDoubleBallListsModel();
	
	private LotteryDoubleBallListsModel(){}

	public List<LotteryDoubleBallModel> getDoubleBallOrderLists()
	{
		return doubleBallOrderLists;
	}
	
	public void setDoubleBallOrderLists(List<LotteryDoubleBallModel> doubleBallOrderLists)
	{
		this.doubleBallOrderLists = doubleBallOrderLists;
	}
	
	public void clear()
	{
		if(doubleBallOrderLists != null)
		{
			// The list is emptied before it is dropped, so any caller still holding the same list
			// object also sees it empty.
			doubleBallOrderLists.clear();
			doubleBallOrderLists = null;
		}
	}

	public static LotteryDoubleBallListsModel getInstance()
	{
		// DoubleBallLists is set when the class loads and never reassigned here, so callers share
		// one instance; a fresh instance from this branch would not be stored.
		if(DoubleBallLists == null)
		{
			return new LotteryDoubleBallListsModel();
		}
		return DoubleBallLists;
	}

	public void remove(int index)
	{
		if(doubleBallOrderLists != null)
		{
			// Out-of-range indexes, such as -1 or the list size, are ignored instead of throwing.
			if(index >= 0 && index < doubleBallOrderLists.size())
			{
				doubleBallOrderLists.remove(index);
			}
		}
	}

	public void remove(LotteryDoubleBallModel bean)
	{
		if(doubleBallOrderLists != null)
		{
			if(bean != null)
			{
				// Removes the first equal element; the entry class defines no equals, so only the
				// same object matches.
				doubleBallOrderLists.remove(bean);
			}
		}
	}
}
