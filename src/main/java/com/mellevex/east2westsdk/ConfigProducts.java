/*
 * Reads the product catalogue from the "product" asset when constructed, and getItem looks an
 * entry up by its index string. Parsing strips every '|' character, splits the text into lines,
 * skips the first line as a header, and splits each remaining line on commas. Rows with at least
 * six fields become Items; shorter rows are logged and skipped.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ConfigProducts {
	
	public static class Item{
		public String sProductIndex;
		public String sProductId;
		public String sProductXiaomiId;
		public String sProductSamsungId;
		public String sProductPrice;
		public String sProductName;

		/**
		 * The parser never fills this field, so it stays null here.
		 */
		public String sUserId;
	}
	public List<Item> listItem;

	
	public ConfigProducts(Activity activity) {
		listItem = new ArrayList<ConfigProducts.Item>();
		String product = Utils.getAssers(activity, "product");
		// When the asset is missing, the list stays empty and getItem returns null for every
		// index.
		if( product == null)
			Logger.LOGE("Please check the file [product]", true);
		else
		{
			product =  product.replace("|", ""); 
			Logger.LOGI(product);
			String[] row = product.split("\n");
			Logger.LOGI(""+row.length);
			for (int i = 1; i < row.length; i++) {
				String[] col = row[i].split(",");
				Logger.LOGI(""+col.length);
				// Fields after the sixth are ignored.
				if( col.length >= 6 )
				{
					Item item = new Item();
					item.sProductIndex = col[0];
					item.sProductId = col[1];
					item.sProductXiaomiId = col[2];			
					item.sProductSamsungId = col[3];				
					item.sProductPrice = col[4];
					item.sProductName = col[5];
					listItem.add(item);
				}
				else
					Logger.LOGE("Product.csv column error["+i+"]["+row[i]+"]", true);
				
			}
		}
	}
	
	public Item getItem(String productIndex)
	{
		Item item = null;

		Logger.LOGI("list item size:"+listItem.size());
		for( int i = 0; i < listItem.size(); i++)
		{
			Logger.LOGE("list item:"+listItem.get(i).sProductIndex+"===productIndex:"+productIndex);
			// Match is exact and case-sensitive; on duplicate indexes the first row wins.
			if( listItem.get(i).sProductIndex.compareTo(productIndex) == 0 )
			{
				item = listItem.get(i);
				break;
			}
		}
		
		if( item == null)
		{
			Logger.LOGE("item is null productIndex:"+productIndex, true);
		}
		return item;
	}
	

}
