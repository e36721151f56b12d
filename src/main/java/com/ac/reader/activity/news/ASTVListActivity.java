/*
 * Shows a fixed list of news sections from one publisher's RSS feeds, and tapping a row opens
 * ASTVNewsList for that section's feed. onCreate fills mItemList through listSource and addItem,
 * then setResult binds that list to a SourceListAdaptor. Each row is a map with keys title, url
 * and description. The adapter shows title and description, while onItemClick passes title and url
 * on in the Intent.
 */
package com.ac.reader.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ac.reader.R;
import com.ac.reader.activity.common.BaseListV2Activity;
import com.ac.reader.util.SourceListAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ASTVListActivity extends BaseListV2Activity implements AdapterView.OnItemClickListener{

	private SourceListAdaptor mAdaptor;
	private List<Map<String, String>> mItemList;
	private String mTitle = "ผู้จัดการ";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		// Android applies a theme only to views inflated after setTheme, so this comes before
		// super.onCreate and setContentView.
		setTheme();
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cafe_list);
        
        getListView().setOnItemClickListener(this);
        
        // listSource must run before setResult, because setResult hands mItemList to the adapter
        // and would pass null if the order were swapped.
        listSource();
    	setResult();
        
    	setTitle(mTitle);

		initDrawer();
	}
	
	private void listSource(){
		// addItem appends to this list, so it must exist before any addItem call or the add throws
		// a NullPointerException.
		mItemList = new ArrayList<>();
		
		addItem("Breaking news","https://www.manager.co.th/RSS/Home/Breakingnews.xml",0,"Breaking news");
		addItem("การเมือง","https://www.manager.co.th/RSS/Politics/Politics.xml",0,"Politics");
		addItem("อาชญากรรม","https://www.manager.co.th/RSS/Crime/Crime.xml",0,"Crime");
		addItem("คุณภาพชีวิต","https://www.manager.co.th/RSS/QOL/QOL.xml",0,"Quality Of Live");
		addItem("ภูมิภาค","https://www.manager.co.th/RSS/Local/Local.xml",0,"Local News");
		addItem("ต่างประเทศ","https://www.manager.co.th/RSS/Around/Around.xml",0,"Around");
		addItem("อินโดจีน","https://www.manager.co.th/RSS/IndoChina/IndoChina.xml",0,"IndoChina");
		addItem("มุมจีน","https://www.manager.co.th/RSS/China/China.xml",0,"China");
		addItem("ธุรกิจ","https://www.manager.co.th/RSS/Business/Business.xml",0,"Business");
		addItem("IBizChannel","https://www.manager.co.th/RSS/iBizChannel/iBizChannel.xml",0,"IBizChannel");
		addItem("หุ้น","https://www.manager.co.th/RSS/StockMarket/StockMarket.xml",0,"Stock Market");
		addItem("กองทุนรวม","https://www.manager.co.th/RSS/MutualFund/MutualFund.xml",0,"Mutual Fund");
		addItem("SMEs","https://www.manager.co.th/RSS/SMEs/SMEs.xml",0,"SMEs");
		addItem("โลกยานยนต์","https://www.manager.co.th/RSS/Motoring/Motoring.xml",0,"Motoring");
		addItem("Cyberbiz","https://www.manager.co.th/RSS/Cyberbiz/Cyberbiz.xml",0,"Cyberbiz");
		addItem("CBiz Review","https://www.manager.co.th/RSS/CBizReview/CBizReview.xml",0,"CBiz Review");
		addItem("วิทยาศาสตร์","https://www.manager.co.th/RSS/Science/Science.xml",0,"Science");
		addItem("เกม","https://www.manager.co.th/RSS/Game/Game.xml",0,"Game");
		addItem("กีฬา","https://www.manager.co.th/RSS/Sport/Sport.xml",0,"Sport");
		addItem("บันเทิง","https://www.manager.co.th/RSS/Entertainment/Entertainment.xml",0,"Entertainment");
		addItem("Life on campus","https://www.manager.co.th/RSS/Campus/Campus.xml",0,"Campus");
		addItem("Celeb Online","https://www.manager.co.th/RSS/Celeb/Celeb.xml",0,"Celeb");
		addItem("ท่องเที่ยว","https://www.manager.co.th/RSS/Travel/Travel.xml",0,"Travel");
		addItem("ผู้จัดกวน","https://www.manager.co.th/RSS/Pjkkuan/Pjkkuan.xml ",0,"Pjkkuan");
	}
    
	/**
	 * Builds one row map with the keys title, url and description; setResult displays title and
	 * description, and onItemClick reads title and url, so renaming a key means changing those
	 * places too.
	 */
	public void addItem(String title, String url, int count, String desc) {
    	Map<String, String> item;

        item = new HashMap<String, String>();
        item.put("title", title);
        item.put("url", url);
        item.put("description", desc);
        
        mItemList.add(item);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row comes from the adapter built on mItemList, so position indexes the same maps
		// that addItem created.
		Map item = (Map)getListView().getAdapter().getItem(position);
		
		// ASTVNewsList reads the extras "url" and "title" in its onCreate; description is not
		// passed on.
		Intent intent = new Intent(this, ASTVNewsList.class);
		intent.putExtra("title", (String)item.get("title"));
		intent.putExtra("url", (String)item.get("url"));
		
		startActivity(intent);
	}
	
	private void setResult() {
    	// from and to are parallel arrays: the value under from[i] is shown in the view with id
    	// to[i], e.g. title goes to R.id.cafeTitle.
    	String[] from = new String[] {"title", "description"};
    	int[] to      = new int[] {R.id.cafeTitle, R.id.cafeDesc};
		
    	mAdaptor = new SourceListAdaptor(this, mItemList, R.layout.source_rows, from, to);
    	setListAdapter(mAdaptor);
    	
        setOrientation();
	}
}
