/*
 * Declares the data-access contract for region, city fee provider, service type and business
 * record lookups on an Android SQLite database. It also names the tables and columns those lookups
 * use. The nested table interfaces hold only constants, and each COLUMNS array starts with the
 * outer ID_COLUMN, so all four tables share the same key column name. Implementations return model
 * objects from queries and report save and delete outcomes as booleans.
 */
package com.talvatia.mgr.cityfee;

import android.database.sqlite.SQLiteDatabase;

import com.talvatia.mgr.model.BussinessRecordModel;
import com.talvatia.mgr.model.CityLivingModel;
import com.talvatia.mgr.model.CityModel;
import com.talvatia.mgr.model.RegionInfModel;
import com.talvatia.mgr.model.ServiceTypeModel;

import java.util.List;

public interface RegionCityDao {

	public interface RegionTable {
		String TABLE_NAME = "REGION_INF";

		String PROV_CD_COLUMN = "PROV_CD";
		String REGION_CD_COLUMN = "REGION_CD";
		String COUNTY_CD_COLUMN = "COUNTY_CD";
		String PROV_NM_CN_COLUMN = "PROV_NM_CN";
		String REGION_NM_CN_COLUMN = "REGION_NM_CN";
		String COUNTY_NM_CN_COLUMN = "COUNTY_NM_CN";
		String TEL_REGION_CD_COLUMN = "TEL_REGION_CD";
		String ZIP_CODE_COLUMN = "ZIP_CODE";

		/**
		 * Projection order is id first, then the three codes, the three name columns, the
		 * telephone region code and the zip code; reading a cursor by position must follow this
		 * order.
		 */
		String[] COLUMNS = { ID_COLUMN, PROV_CD_COLUMN, REGION_CD_COLUMN, COUNTY_CD_COLUMN, PROV_NM_CN_COLUMN, REGION_NM_CN_COLUMN, COUNTY_NM_CN_COLUMN, TEL_REGION_CD_COLUMN, ZIP_CODE_COLUMN };
	}

	public interface CityLivingTable {
		String TABLE_NAME = "CityLinvings";

		String PROVINCE_CODE_COLUMN = "provinceCode";
		String CITY_CODE_COLUMN = "cityCode";
		String SERVICE_CODE_COLUMN = "serviceCode";
		String STATE_COLUMN = "state";
		String COMPANY_CODE_COLUMN = "companyCode";
		String COMPANY_NAME_COLUMN = "companyName";
		String ACCOUNT_NAME_COLUMN = "accountName";
		String ACCOUNT_LENGTH_COLUMN = "accountLength";

		/**
		 * Same layout rule as the region projection: id comes first, and the rest follow the
		 * declaration order above.
		 */
		String[] COLUMNS = { ID_COLUMN, PROVINCE_CODE_COLUMN, CITY_CODE_COLUMN, SERVICE_CODE_COLUMN, STATE_COLUMN, COMPANY_CODE_COLUMN, COMPANY_NAME_COLUMN, ACCOUNT_NAME_COLUMN, ACCOUNT_LENGTH_COLUMN };
	}

	public interface ServiceTypeTable {
		String TABLE_NAME = "ServiceType";

		String SERVICE_CODE_COLUMN = "serviceCode";
		String SERVICE_NAME_COLUMN = "serviceName";

		String[] COLUMNS = { ID_COLUMN, SERVICE_CODE_COLUMN, SERVICE_NAME_COLUMN };
	}

	public interface BussinessRecordTable {
		String TABLE_NAME = "BussinessRecord";

		String BUSSINESS_NO_COLUMN = "bussinessNo";
		String BUSSINESS_TYPE_COLUMN = "bussinessType";
		String LAST_TIME_COLUMN = "lastTime";
		String AID_CODE_COLUMN = "aidCode";

		String[] COLUMNS = { ID_COLUMN, BUSSINESS_NO_COLUMN, BUSSINESS_TYPE_COLUMN, LAST_TIME_COLUMN, AID_CODE_COLUMN };
	}

	/**
	 * Declared on the outer interface, so the nested table interfaces can use it without
	 * qualification; changing this value renames the key column of all four tables at once.
	 */
	String ID_COLUMN = "id";

	public RegionInfModel findRegion(String provCode, String regionCode, String countyCode);

	public List<RegionInfModel> findRegionsByProvince(String provCode);

	public List<CityLivingModel> findCityLivings(String provinceCode, String cityCode);

	/**
	 * Takes the shared DbEntity type instead of a specific model, so this one signature accepts a
	 * record of any type that extends it; failure is reported by returning false rather than by
	 * throwing.
	 */
	public boolean saveRecord(DbEntity record);

	public boolean saveCityLivings(List<CityLivingModel> cityLivings);

	public List<ServiceTypeModel> findServiceTypes();

	public List<ServiceTypeModel> findServiceTypesByCode(String serviceCode);

	public List<CityLivingModel> findCityLivingsByService(String cityCode, String serviceCode);

	/**
	 * Paired with saveRecord: it takes the same DbEntity type and reports its outcome as a
	 * boolean.
	 */
	public boolean deleteRecord(DbEntity record);

	public BussinessRecordModel findBussinessRecord(String bussinessNo, String aidCode);

	public CityLivingModel findCityLiving(String companyCode);

	public void clearAll();

	public RegionInfModel findRegionByCodes(String provCode, String cityCode);

	public List<RegionInfModel> findAllRegions();

	public List<BussinessRecordModel> findBussinessRecords(String bussinessType);

	public List<CityModel> findAllCities();

	public List<RegionInfModel> findRegionsByCity(String cityCode);

	public List<RegionInfModel> findRegionsByCounty(String countyCode);

	public List<RegionInfModel> findRegionsByTelCode(String telRegioncode);

	/**
	 * Exposes the open database, so callers can run statements that this interface does not
	 * declare.
	 */
	public SQLiteDatabase getDatabase();
}
