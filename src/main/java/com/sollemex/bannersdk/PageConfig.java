package com.sollemex.bannersdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class PageConfig {
	// Page number -> page config
	public static HashMap<String, ArrayList<PageConfigInfo>> hPageConfig = new HashMap<String, ArrayList<PageConfigInfo>>();
	
	private static Random random = new Random();
	
	/**
	 * Get a js port at random between start and end port (both included)
	 * @param iStartPort
	 * @param iEndPort
	 * @return
	 */
	public static int getJsPort(int iStartPort, int iEndPort){
		return iStartPort + random.nextInt(iEndPort - iStartPort + 1);
	}
}
