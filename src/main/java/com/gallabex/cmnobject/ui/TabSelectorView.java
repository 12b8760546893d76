/*
 * A GridView that shows one column per tab label, backed by a TabSelectorAdapter. The adapter is
 * given a private Handler. A what-5 message naming a label is turned into that label's position in
 * the list and passed to the registered listener.
 */
package com.gallabex.cmnobject.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.GridView;

import com.gallabex.cmnobject.adapter.TabSelectorAdapter;

import java.util.ArrayList;

public class TabSelectorView extends GridView {
	private ArrayList<String> mSelectorArrayList=null;
	private TabSelectorAdapter mTabSelectorAdapter=null;
	private OnTabSelectorClickListener mOnTabSelectorClickListener=null;
	
	public TabSelectorView(Context context) {
		super(context);
	}
	
	public TabSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TabSelectorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
    /**
     * Must be called before setSelectorIndex, which uses the adapter created here; each call
     * builds a new adapter.
     */
    public void setSelectorArray(ArrayList<String> selectorArray, int bgColor, int textSize, int normalColor, int selectorColor, int indicatorColor) {
    	mSelectorArrayList=selectorArray;
    	
    	mTabSelectorAdapter=new TabSelectorAdapter(getContext(), mHandler);
        mTabSelectorAdapter.addItemArrayList(mSelectorArrayList);
        mTabSelectorAdapter.updateRender(bgColor, textSize, normalColor, selectorColor, indicatorColor);
        
        // One column per label keeps all tabs on a single row; for example, four labels give four
        // columns.
        setNumColumns(selectorArray.size());
        setAdapter(mTabSelectorAdapter);
	}
    
    public void setSelectorIndex(int index) {
    	mTabSelectorAdapter.updateSelector(index);
    }
    
    public void setOnTabSelectorClickListener(OnTabSelectorClickListener onTabSelectorClickListener) {
    	mOnTabSelectorClickListener=onTabSelectorClickListener;
    }
    
    public interface OnTabSelectorClickListener {
    	public void onSelected(int position);
    }
    
    private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Handles what 5 by reading the label under the shared Bundle key; the loop then maps
			// the label to its list index.
			case 5:
				String name=(String)msg.getData().getSerializable("com.tutor.objecttran.ser");
				for(int i=0;i<mSelectorArrayList.size();i++){
					if(name==mSelectorArrayList.get(i)){
						mOnTabSelectorClickListener.onSelected(i);
						break;
					}
				}
				break;
			}
			
			super.handleMessage(msg);
		}
	};
}
