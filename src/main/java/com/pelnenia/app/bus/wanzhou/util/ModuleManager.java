/*
 * Builds the home screen's six modules in display order. Each one has a Chinese label, the IConst
 * screen flag it opens and an image file name. A new list is built on each call, so callers may
 * change it freely.
 */
package com.pelnenia.app.bus.wanzhou.util;

import com.pelnenia.app.bus.wanzhou.model.Module;

import java.util.ArrayList;
import java.util.List;

public class ModuleManager {

	public static List<Module> getModules(){
		List<Module> lst = new ArrayList<Module>();
		
		Module model = new Module();
		model.setId(1);
		model.setName("实时公交");
		model.setFlag(IConst.ACTIVITY_BUS);
		model.setPic("module_1.png");
		lst.add(model);
		
		model = new Module();
		model.setId(2);
		model.setName("我的位置");
		model.setFlag(IConst.ACTIVITY_MAP);
		model.setPic("module_3.png");
		lst.add(model);
		
		model = new Module();
		// From this module on every id is 2, so the ids do not tell modules apart. Each module's
		// IConst flag is unique and identifies it.
		model.setId(2);
		model.setName("我的收藏");
		model.setFlag(IConst.ACTIVITY_FAVORITE);
		model.setPic("module_5.png");
		lst.add(model);
		
		model = new Module();
		model.setId(2);
		model.setName("服务评价");
		model.setFlag(IConst.ACTIVITY_USERAPPRAISE);
		model.setPic("module_4.png");
		lst.add(model);
		
		model = new Module();
		model.setId(2);
		model.setName("意见反馈");
		model.setFlag(IConst.ACTIVITY_FEEDBACK);
		model.setPic("module_feedback.png");
		lst.add(model);
		
		model = new Module();
		model.setId(2);
		model.setName("系统设置");
		model.setFlag(IConst.ACTIVITY_SETTING);
		model.setPic("module_6.png");
		lst.add(model);
		
		return lst;
	}
	
	public static void main(String[] args) {

	}
	
}
