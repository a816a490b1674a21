/*
 * Serves the RegionCityDao lookups from the local SQLite file: service types, region rows by
 * province, city and county, CityLinvings rows and business records. Each method wraps its work in
 * an anonymous Task whose run() calls a query() helper, then casts what execute() returns. Read
 * queries hand a template and a column array to buildSql, run the result through rawQuery and map
 * each cursor row with the model's cursor constructor. Writes go through the inherited database
 * handle. The constructor opens the DatabaseHelper's direct handle, and getDatabase() exposes it.
 */
package com.talvatia.mgr.cityfee;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvatia.mgr.model.BussinessRecordModel;
import com.talvatia.mgr.model.CityLivingModel;
import com.talvatia.mgr.model.CityModel;
import com.talvatia.mgr.model.RegionInfModel;
import com.talvatia.mgr.model.ServiceTypeModel;
import com.talvatia.mgr.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LocalDataDao extends BaseDao implements RegionCityDao {

    private final Context context;
    private final DatabaseHelper dbHelper;
    private static final String LOG_TAG = "asdfasf";
    /**
     * Templates built on this prefix carry the [COLUMES] marker and are passed to buildSql with
     * the table's column array.
     */
    private static final String SQL_SELECT_PREFIX = "select [COLUMES] from ";
    private static final String SQL_SERVICE_TYPE_ALL = SQL_SELECT_PREFIX
            + "ServiceType";
    /**
     * The subquery collects each serviceCode that has a CityLinvings row for the bound cityCode,
     * so only service types offered in that city are returned.
     */
    private static final String SQL_SERVICE_TYPE_BY_CITY = SQL_SELECT_PREFIX
            + "ServiceType where serviceCode in"
            + "(select serviceCode from CityLinvings"
            + " where cityCode=? group by serviceCode)";
    /**
     * Uses select * instead of the prefix; group by prov_cd leaves one row per province that has
     * any CityLinvings entry for the bound serviceCode.
     */
    private static final String SQL_REGION_BY_SERVICE = "select * from REGION_INF"
            + " where prov_cd in (select provinceCode"
            + " from CityLinvings where serviceCode = ? ) group by prov_cd";
    public static final String SQL_CITY_LIVING_BY_PROVINCE_SERVICE = SQL_SELECT_PREFIX
            + "CityLinvings where provinceCode"
            + "=? and serviceCode=?";
    private static final String SQL_CITY_LIVING_BY_CITY_AND_SERVICE = SQL_SELECT_PREFIX
            + "CityLinvings where cityCode"
            + "=? and serviceCode=?";
    /**
     * The first parameter is bussinessType and the second is bussinessNo; findBussinessRecord
     * binds them in that order, although its own parameter list names the number first.
     */
    private static final String SQL_BUSSINESS_RECORD_BY_TYPE_AND_NO = SQL_SELECT_PREFIX
            + "BussinessRecord"
            + " where bussinessType=? and "
            + "bussinessNo=?";
    private static final String SQL_BUSSINESS_RECORD_BY_TYPE = SQL_SELECT_PREFIX
            + "BussinessRecord"
            + " where bussinessType=?";
    private static final String SQL_CITY_LIVING_BY_COMPANY = SQL_SELECT_PREFIX
            + "CityLinvings where "
            + "companyCode=?";
    private static final String SQL_BUSSINESS_RECORD_ALL = SQL_SELECT_PREFIX
            + "BussinessRecord";
    private static final String SQL_CITY_LIVING_ALL = SQL_SELECT_PREFIX
            + "CityLinvings";

    public LocalDataDao(Context c) {
        this.context = c;
        // An exception while opening is only printed, so the DAO is still built and getDatabase()
        // may then return null.
        this.dbHelper = new DatabaseHelper(context);
        try {
            this.dbHelper.open();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    @Override
    protected SQLiteDatabase getReadableDatabase() {
        // Returns the SQLiteOpenHelper connection, which is separate from the direct handle opened
        // in the constructor.
        return dbHelper.getReadableDatabase();
    }

    /**
     * 单引号转义，拼接进SQL语句的值不会破坏语句
     */
    private static String quoteSafe(String value) {
        // String.valueOf turns a null argument into the text null, so the query then matches that
        // literal; a'b becomes a''b.
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    /**
     * 查询所有的缴费类型
     */
    public List<ServiceTypeModel> findServiceTypes() {
        // Maps every ServiceType row; an empty table gives an empty list, not null.
        Task t = new Task() {

            @Override
            protected Object run() {
                return query();
            }

            protected List<ServiceTypeModel> query() {
                List<ServiceTypeModel> types = new ArrayList<ServiceTypeModel>();
                String sql = buildSql(SQL_SERVICE_TYPE_ALL,
                        ServiceTypeTable.COLUMNS);
                Cursor cursor = rawQuery(sql, new String[0]);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        types.add(new ServiceTypeModel(cursor));
                    } while (cursor.moveToNext());
                }

                cursor.close();
                return types;

            }
        };

        return (List<ServiceTypeModel>) t.execute();
    }

    @Override
    /**
     * 某个城市的所有缴费类型
     */
    public List<ServiceTypeModel> findServiceTypesByCode(final String cityCode) {
        Task t = new Task() {

            @Override
            protected Object run() {
                return query();
            }

            protected List<ServiceTypeModel> query() {
                List<ServiceTypeModel> types = new ArrayList<ServiceTypeModel>();
                String sql = buildSql(SQL_SERVICE_TYPE_BY_CITY,
                        ServiceTypeTable.COLUMNS);
                // cityCode fills the single placeholder inside the subquery.
                Cursor cursor = rawQuery(sql, new String[]{cityCode});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        types.add(new ServiceTypeModel(cursor));
                    } while (cursor.moveToNext());
                }

                cursor.close();
                return types;
            }

        };
        return (List<ServiceTypeModel>) t.execute();
    }

    /**
     * 根据缴费类型查询所有开通的省份
     */
    @Override
    public List<RegionInfModel> findRegionsByProvince(final String serviceCode) {
        Task t = new Task() {

            @Override
            protected Object run() {
                return query();
            }

            protected List<RegionInfModel> query() {
                List<RegionInfModel> types = new ArrayList<RegionInfModel>();
                String sql = buildSql(SQL_REGION_BY_SERVICE,
                        RegionTable.COLUMNS);
                // serviceCode fills the subquery's placeholder; each RegionInfModel comes from one
                // grouped province row.
                Cursor cursor = rawQuery(sql, new String[]{serviceCode});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        types.add(new RegionInfModel(cursor));
                    } while (cursor.moveToNext());
                }

                cursor.close();
                return types;
            }

        };
        return (List<RegionInfModel>) t.execute();
    }

    @Override
    public List<CityLivingModel> findCityLivingsByService(
            final String provinceCode, final String serviceCode) {
        Task t = new Task() {

            @Override
            protected Object run() {
                return query();
            }

            protected List<CityLivingModel> query() {
                List<CityLivingModel> clivings = new ArrayList<CityLivingModel>();
                String sql = buildSql(SQL_CITY_LIVING_BY_PROVINCE_SERVICE,
                        CityLivingTable.COLUMNS);
                // Binds provinceCode, then serviceCode, in template order; several matching rows
                // all end up in the list.
                Cursor cursor = rawQuery(sql, new String[]{provinceCode, serviceCode});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        clivings.add(new CityLivingModel(cursor));
                    } while (cursor.moveToNext());
                }

                cursor.close();
                return clivings;
            }

        };
        return (List<CityLivingModel>) t.execute();
    }

    @Override
    public List<CityLivingModel> findCityLivings(final String cityCode,
                                                 final String serviceCode) {
        Task t = new Task() {

            @Override
            protected Object run() {
                return query();
            }

            protected List<CityLivingModel> query() {
                List<CityLivingModel> clivings = new ArrayList<CityLivingModel>();
                String sql = buildSql(SQL_CITY_LIVING_BY_CITY_AND_SERVICE,
                        CityLivingTable.COLUMNS);
                // Returns every CityLinvings row for that city and service, which may be more than
                // one.
                Cursor cursor = rawQuery(sql, new String[]{cityCode,
                        serviceCode});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        clivings.add(new CityLivingModel(cursor));
                    } while (cursor.moveToNext());
                }

                cursor.close();
                return clivings;
            }

        };
        return (List<CityLivingModel>) t.execute();
    }

    @Override
    public boolean saveRecord(final DbEntity entity) {

        Task t = new Task() {

            @Override
            protected Object run() {
                return query();
            }

            protected Boolean query() {
                long result = -1;
                String table = entity.getTableName();
                ContentValues cv = entity.toContentValues();
                // Only entities whose values contain an id key are inserted; for any other entity,
                // result stays -1 and the method returns false.
                if (table != null && cv.containsKey("id")) {
                    // The id is removed so that the database assigns the row id on insert.
                    cv.remove("id");
                    LogUtil.i(LOG_TAG, "INSERT INTO " + table + " VALUES "
                            + cv);
                    result = database.insert(table, null, cv);
                }

                // insert returns the new row id, or -1 on error, so any positive id counts as
                // success.
                return result > 0;
            }

        };

        // The null check runs before execute, and query() reads entity only when the task runs, so
        // a null entity never reaches getTableName.
        if (entity != null && t != null) {

            return (Boolean) t.execute();
        }
        LogUtil.w(LOG_TAG, "bean is NULL!");
        return false;
    }

    public boolean deleteTable(final String tableName) {
        Task t = new Task() {

            @Override
            protected Object run() {
                return query();
            }

            protected Boolean query() {
                // A null where clause removes every row and returns how many were removed, so an
                // already empty table gives false.
                int result = database.delete(tableName, null, null);
                return result > 0;
            }

        };

        return (Boolean) t.execute();
    }

    @Override
    public boolean deleteRecord(final DbEntity entity) {
        Task t = new Task() {

            @Override
            protected Object run() {
                return query();
            }

            protected Boolean query() {
                int result = -1;
                String table = entity.getTableName();
                ContentValues cv = entity.toContentValues();
                if (table != null && cv.containsKey("id")) {
                    String id = cv.getAsString("id");
                    cv.remove("id");
                    // Writes the entity's other values over the row whose id matches; no row is
                    // removed, and success means at least one row changed.
                    result = database.update(table, cv,
                            "id=?", new String[]{id});
                }

                return result > 0;
            }

        };
        // Checked before execute so that query() never dereferences a null entity.
        if (entity == null) {

            return false;
        }
        return (Boolean) t.execute();
    }

    @Override
    public List<BussinessRecordModel> findBussinessRecords(
            final String bussinessType) {
        Task t = new Task() {

            @Override
            protected Object run() {
                return query();
            }

            protected List<BussinessRecordModel> query() {
                List<BussinessRecordModel> clivings = new ArrayList<BussinessRecordModel>();
                // Orders by lastTime, newest first.
                String sql = buildSql(
                        SQL_BUSSINESS_RECORD_BY_TYPE + " ORDER BY lastTime DESC",
                        BussinessRecordTable.COLUMNS);
                Cursor cursor = rawQuery(sql, new String[]{bussinessType});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        clivings.add(new BussinessRecordModel(cursor));
                    } while (cursor.moveToNext());
                }

                cursor.close();
                return clivings;
            }

        };
        return (List<BussinessRecordModel>) t.execute();
    }

    @Override
    public BussinessRecordModel findBussinessRecord(
            final String bussinessNo, final String bussinessType
    ) {
        Task t = new Task() {

            @Override
            protected Object run() {
                return query();
            }

            protected BussinessRecordModel query() {
                BussinessRecordModel model = null;

                String sql = buildSql(
                        SQL_BUSSINESS_RECORD_BY_TYPE_AND_NO,
                        BussinessRecordTable.COLUMNS);
                Cursor cursor = rawQuery(sql, new String[]{
                        bussinessType, bussinessNo});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // A constructor never yields null, so the loop condition fails after the
                        // first row and only that row is mapped; no match returns null.
                        model = new BussinessRecordModel(cursor);
                    } while (model == null && cursor.moveToNext());
                }

                cursor.close();
                return model;
            }

        };
        return (BussinessRecordModel) t.execute();
    }

    @Override
    public CityLivingModel findCityLiving(final String companyCode) {
        Task t = new Task() {

            @Override
            protected Object run() {
                return query();
            }

            protected CityLivingModel query() {
                CityLivingModel model = null;
                String sql = buildSql(SQL_CITY_LIVING_BY_COMPANY,
                        CityLivingTable.COLUMNS);
                Cursor cursor = rawQuery(sql, new String[]{companyCode});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // As in findBussinessRecord, only the first row matching the company code
                        // is read.
                        model = new CityLivingModel(cursor);
                    } while (model == null && cursor.moveToNext());
                }

                cursor.close();
                return model;
            }

        };
        return (CityLivingModel) t.execute();
    }

    @Override
    public boolean saveCityLivings(final List<CityLivingModel> list) {

        // The table name comes from the first element, so an empty list throws
        // IndexOutOfBoundsException and a null list throws NullPointerException before any task
        // runs.
        final DbEntity entity = list.get(0);

        Task t = new Task() {

            @Override
            protected Object run() {
                return query();
            }

            protected Boolean query() {
                long ret = -1;
                String table = entity.getTableName();
                if (table != null) {
                    // Clearing and refilling share one transaction, so the old rows are replaced
                    // by the new ones together when it commits.
                    database.beginTransaction();
                    database.delete(table, null, null);
                    for (int i = 0; i < list.size(); i++) {
                        CityLivingModel m = list.get(i);
                        ContentValues cv = m.toContentValues();
                        // ret keeps only the last insert's result; with three rows where only the
                        // last insert fails, the method returns false although two rows were
                        // written.
                        ret = database.insert(table, null, cv);
                    }
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    // The saved version is updated only after the transaction ends, and only when
                    // a table name was found.
                    CityFeeUpdater.saveVersion();
                }

                return ret > 0;
            }

        };

        if (entity != null && t != null) {

            // A null task result is reported as false instead of being unboxed.
            return t.execute() != null ? (Boolean) t.execute() : false;
        }
        LogUtil.w(LOG_TAG, "bean is NULL!");
        return false;
    }

    /**
     * The body is empty, so a call leaves every table unchanged.
     */
    @Override
    public void clearAll() {

    }

    @Override
    public SQLiteDatabase getDatabase() {
        // Returns the handle opened by the constructor, or null if that open failed or the helper
        // was closed.
        return dbHelper.getDatabase();
    }

    @Override
    public List<RegionInfModel> findAllRegions() {
        // Grouping by prov_cd keeps one row per province.
        String sql = "select * from REGION_INF group by prov_cd";
        return queryRegions(sql) == null ? null : queryRegions(sql);
    }

    @Override
    public List<RegionInfModel> findRegionsByCity(String provinceCode) {
        // The province code is written into the SQL text between quotes after quoteSafe, not
        // bound; grouping by region_cd gives one row per city in that province.
        String sql = "select * from REGION_INF where "
                + "prov_cd = '" + quoteSafe(provinceCode)
                + "' group by region_cd";
        return queryRegions(sql) == null ? null : queryRegions(sql);
    }

    @Override
    public List<RegionInfModel> findRegionsByCounty(String cityCode) {
        // Filters by city code and groups by county_cd, giving one row per county.
        String sql = "select * from REGION_INF where "
                + "region_cd = '" + quoteSafe(cityCode)
                + "' group by county_cd";
        return queryRegions(sql) == null ? null : queryRegions(sql);
    }

    private List<RegionInfModel> queryRegions(final String sql) {
        Task t = new Task() {

            @Override
            protected Object run() {
                return query();
            }

            protected List<RegionInfModel> query() {
                List<RegionInfModel> provinces = new ArrayList<RegionInfModel>();

                String buildSql = buildSql(sql, RegionTable.COLUMNS);
                // No bind arguments are passed, because each caller has already written its values
                // into the SQL text.
                Cursor cursor = rawQuery(buildSql, new String[0]);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        provinces.add(new RegionInfModel(cursor));
                    } while (cursor.moveToNext());
                }

                cursor.close();
                return provinces;
            }
        };

        return t.execute() == null ? null : (List<RegionInfModel>) t.execute();
    }

    @Override
    public RegionInfModel findRegion(String provinceCode, String cityCode,
                                     String county) {
        // All three codes must match exactly; each is quoted with quoteSafe.
        final String sql = "select * from REGION_INF where "
                + "prov_cd = '" + quoteSafe(provinceCode)
                + "' " + "and " + " "
                + "region_cd = '" + quoteSafe(cityCode)
                + "' " + "and" + " "
                + "county_cd = '" + quoteSafe(county) + "' ";

        Task t = new Task() {

            @Override
            protected Object run() {
                return query();
            }

            protected RegionInfModel query() {
                RegionInfModel province = null;
                String buildSql = buildSql(sql, RegionTable.COLUMNS);
                Cursor cursor = rawQuery(buildSql, new String[0]);
                if (cursor != null && cursor.moveToFirst()) {
                    // The loop walks every match and keeps the last, so with duplicate rows the
                    // final one is returned; no match gives null.
                    do {
                        province = new RegionInfModel(cursor);
                    } while (cursor.moveToNext());
                }

                cursor.close();
                return province;
            }
        };

        return t.execute() == null ? null : (RegionInfModel) t.execute();
    }

    @Override
    public List<CityModel> findAllCities() {
        // The statement names its own columns, so buildSql gets a null column array; DISTINCT
        // merges the county rows that share one city name and code.
        final String sql = "SELECT DISTINCT REGION_NM_CN,REGION_CD  from REGION_INF ";
        Task t = new Task() {
            @Override
            protected Object run() {
                return query();
            }

            protected List<CityModel> query() {
                List<CityModel> models = new ArrayList<>();
                String buildSql = buildSql(sql, (String[]) null);
                Cursor cursor = rawQuery(buildSql, new String[0]);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        CityModel cityModel = new CityModel(cursor);
                        models.add(cityModel);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return models;
            }
        };
        return t.execute() == null ? null : (List<CityModel>) t.execute();
    }

    @Override
    public List<RegionInfModel> findRegionsByTelCode(String telCode) {
        // Matches telCode as a substring of REGION_NM_CN; quoteSafe only doubles quotes, so a % or
        // _ in the input still acts as a LIKE wildcard.
        final String sql = "SELECT DISTINCT * from REGION_INF "
                + "where "
                + "REGION_NM_CN like '%" + quoteSafe(telCode) + "%' ";
        Task t = new Task() {
            @Override
            protected Object run() {
                return query();
            }

            protected List<RegionInfModel> query() {
                String buildSql = buildSql(sql, (String[]) null);
                Cursor cursor = rawQuery(buildSql, new String[0]);
                List<RegionInfModel> model = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        model.add(new RegionInfModel(cursor));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return model;
            }
        };
        return t.execute() == null ? null : (List<RegionInfModel>) t.execute();
    }

    @Override
    public RegionInfModel findRegionByCodes(String cityName, String districtName) {
        // Both names are substring matches; when several rows fit, only the first row the cursor
        // returns is mapped, and no match gives null.
        final String sql = "SELECT DISTINCT * from REGION_INF "
                + "where "
                + "REGION_NM_CN like '%" + quoteSafe(cityName) + "%' " + "and" + " "
                + "COUNTY_NM_CN like '%" + quoteSafe(districtName) + "%' ";
        Task t = new Task() {
            @Override
            protected Object run() {
                return query();
            }

            protected RegionInfModel query() {
                String buildSql = buildSql(sql, (String[]) null);
                Cursor cursor = rawQuery(buildSql, new String[0]);
                RegionInfModel model = null;
                if (cursor != null && cursor.moveToFirst()) {
                    model = new RegionInfModel(cursor);
                }
                cursor.close();
                return model;
            }
        };
        return t.execute() == null ? null : (RegionInfModel) t.execute();
    }
}
