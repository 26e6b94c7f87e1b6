/*
 * Wraps the OrmLite DAO for SearchInfo rows, fetched once in the constructor from the shared
 * BaseSqlHelper. add, Query, update and clear catch SQLException and only print it, while delete,
 * getById and getSearchInfos pass it on to the caller.
 */
package com.jalrodex.yunkuaichong.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class SearchInfoDao {
    private final BaseSqlHelper helper;
    private Dao dao = null;

    public SearchInfoDao(Context context){
        helper = BaseSqlHelper.getInstance(context);
        try {
            dao = helper.getDao(SearchInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //添加一个
    public void add(SearchInfo info) {
        try {
            dao.create(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    //删除
    public void delete(int id) throws SQLException{
        dao.deleteById(id);
    }
    
    //按id查询
    public SearchInfo getById(int id)throws SQLException{
        // Returns null when no row has this id.
        return (SearchInfo) dao.queryForId(id);
    }

    //按条件查询
    public List<SearchInfo> getSearchInfos(String condition) throws SQLException {
        QueryBuilder queryBuilder = dao.queryBuilder();
        Where where = queryBuilder.where();
        where.eq("name",condition);
        return queryBuilder.query();
    }
    
    //查询所有
    public List<SearchInfo> Query() {
        List<SearchInfo> list = null ;
        try {
            // If the query throws, Query returns null instead of a list.
            list = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
    
    //修改
    public void update(SearchInfo info) {
        try {
            dao.update(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //clear
    public void clear() {
        try {
            // Removes every row with one raw SQL statement, without loading or mapping any rows.
            dao.executeRaw("delete from search_info");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
