/*
 * Builds an object of the given class with its no-argument constructor and copies ResultMap values
 * into declared fields whose names match keys. Only String, int and boolean fields are set. Absent
 * keys, other field types and superclass fields keep their defaults. A null argument returns null,
 * and any exception is printed and returns what exists so far, which is null if construction
 * failed.
 */
package com.talvatia.mgr.util;

import com.talvatia.mgr.http.ResultMap;

import java.lang.reflect.Field;

public class XmlUtils {

	// 将响应数据转换成java对象
	@SuppressWarnings("rawtypes")
	public static Object fromXml(Class cls,  ResultMap data) {
		Object objInst = null;
		if(data!=null&&cls!=null){
			try {
				//创建对象
				objInst = cls.newInstance();
				
				Field[] fields = cls.getDeclaredFields(); // 获取所有相关字段属性
				for (Field f : fields) {
					f.setAccessible(true);// 设置当前java反射类型的一个可访问flag
					if(data.get(f.getName())!=null){
						String fType = f.getType().getName();//获取该字段的类型
						if(fType.equals("java.lang.String")){
							f.set(objInst,data.getString((Object) f.getName()));
						}else if(fType.equals("int")){
							f.set(objInst, data.getInt((Object) f.getName()));
						}else if(fType.equals("boolean")){
							f.set(objInst, data.getBoolean(f.getName()));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return objInst;
	}

}
