/*
 * Downloads a '#'-separated UTF-8 city fee list from a URL on a background AsyncTask and saves the
 * parsed rows to the application repository on the UI thread. updateIfChanged compares the given
 * version with the one stored in preferences and starts the task unless they match. A new version
 * is parked in the static pendingVersion, and saveVersion must be called later to persist it,
 * since nothing in this class calls it.
 */
package com.talvatia.mgr.cityfee;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.csvreader.CsvReader;
import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.download.DownloadFiles;
import com.talvatia.mgr.model.CityLivingModel;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.PreferenceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class CityFeeUpdater {

	private static final String VERSION_KEY = "local_uversion";
	
	/**
	 * Shared by all instances; stays empty until isVersionChanged meets a version that differs
	 * from the stored one.
	 */
	private static String pendingVersion = "";

	public static void saveVersion() {
		PreferenceUtils.setData(FyApplication.getInstance(), VERSION_KEY, pendingVersion);
	}

	public CityFeeUpdater() {
		super();
	}

	public void updateIfChanged(String url, String ver) {

		// isVersionChanged returns true only when ver equals the stored version, so the task runs
		// for a new version and also for an empty ver.
		if (!isVersionChanged(ver)) {
			new UpdateTask().execute(url);
		}
	}

	// 判断版本号是否变更
	private boolean isVersionChanged(String ver) {
		if (TextUtils.isEmpty(ver)) {
			return false;
		}
		final Object localVersion = PreferenceUtils.getData(FyApplication.getInstance(), VERSION_KEY);
		if (!ver.equals(localVersion)) {
			pendingVersion = ver;
			return false;
		}
		return true;
	}

	// 读取城市缴费列表
	// 版本变更时，执行
	private List<CityLivingModel> readCityFees(String url) {
		// A null stream yields null, which handleResult treats as nothing to save.
		InputStream is = DownloadFiles.openUrlStream(url);
		if (is == null) {
			return null;
		}
		
		ArrayList<String[]> list = parseCsv(is);

		List<CityLivingModel> citys = new ArrayList<CityLivingModel>();

		if (list != null) {
			// Each record needs at least seven fields and an integer in the third; otherwise the
			// exception leaves doInBackground.
			for (int i = 0; i < list.size(); i++) {
				CityLivingModel model = new CityLivingModel();
				model.setServiceCode(list.get(i)[0]);
				model.setProvinceCode(list.get(i)[1]);
				model.setState(Integer.parseInt(list.get(i)[2]));
				model.setAccountName(list.get(i)[3]);
				model.setAccountLength(list.get(i)[4]);
				model.setCompanyName(list.get(i)[5]);
				model.setCompanyCode(list.get(i)[6]);
				citys.add(model);
			}
		}
		
		if( is != null ){
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return citys;
	}

	/**
	 * 安全文件 #号分隔
	 * @param is
	 * @return ArrayList<String[]>
	 */
	private ArrayList<String[]> parseCsv(InputStream is) {
		ArrayList<String[]> csvList = new ArrayList<String[]>();
		
		try {	
			CsvReader reader = new CsvReader(is, '#', Charset.forName("UTF-8"));
			while (reader.readRecord()) {
				String[] rows = reader.getValues();
				csvList.add(rows);
			}
			reader.close();
		} catch (Exception e) {
			// A read error is printed and the records read before it are still returned.
			System.out.println(e);
		}
		
		return csvList;
	}

	private class UpdateTask extends AsyncTask<String, Void, List<CityLivingModel>> {

		@Override
		protected List<CityLivingModel> doInBackground(String... urls) {
			return fetchCities(urls);
		}

		protected List<CityLivingModel> fetchCities(String... urls) {
			return readCityFees(urls[0]);
		}

		@Override
		protected void onPreExecute() {
			LogUtil.e("开始更新 公共事业缴费信息");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<CityLivingModel> result) {
			LogUtil.e("公共事业缴费信息更新结束");
			super.onPostExecute(result);
			handleResult(result);
		}
		
		protected void handleResult(List<CityLivingModel> result) {
			// Null or empty results leave the repository untouched.
			if (result != null && result.size() > 0) {
				LogUtil.e("check", "FyApplication.getCacheDbAgent()="+ FyApplication.getRepository() );
				if (FyApplication.getRepository() != null) {
					FyApplication.getRepository().saveCityLivings(result);
				}
			}
		}

	}
	
}
