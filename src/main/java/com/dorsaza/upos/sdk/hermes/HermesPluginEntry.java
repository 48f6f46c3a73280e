/*
 * Keeps a registry of plugin classes by name and creates plugin instances on demand.
 * registerPlugin records a mapping from name to class name. createPlugin looks the name up,
 * instantiates the class by reflection through its no-arg constructor, gives it the next instance
 * id, and keeps it in a map keyed by that id as a string. getPlugin and removePlugin work on that
 * map.
 */
package com.dorsaza.upos.sdk.hermes;

import android.util.Log;

import java.util.HashMap;

/**
 * 用于注册插件的入口类。
 */

public class HermesPluginEntry extends HermesPluginBase {

    private static String TAG = "HermesPluginEntry";

    // 入口id
    private String entryId;
    // 服务名称
    private String serviceName;
    // 插件版本号
    private String pluginVersion;

    // 记录需要注册到当前入口的插件类
    private HashMap<String, String> pluginClassNames;
    // 最近分配的插件实例id
    private Integer nextInstanceId;
    // 插件实例列表
    private HashMap<String, HermesPlugin> plugins = new HashMap<String, HermesPlugin>();

    protected HermesPluginEntry(String id, String serviceName, String pluginVersion){
        this.pluginClassNames = new HashMap<String, String>();
        this.entryId = id;
        this.serviceName = serviceName;
        this.pluginVersion = pluginVersion;
        // Starting at -1 makes the first instance id 0.
        this.nextInstanceId = -1;
    }

    private Class loadClass(String className) throws ClassNotFoundException {
        if (className != null) {
            return Class.forName(className);
        } else {
            return null;
        }
    }

    /**
     * 注册插件
     */
    protected void registerPlugin(String pluginName, String pluginClassName){
        this.pluginClassNames.put(pluginName, pluginClassName);
    }

    /**
     * 获取默认插件
     * @return  返回对应的插件
     */
    protected HermesPlugin getDefaultPlugin(){
        // Returns null unless a plugin has been registered under the name "default".
        return createPlugin("default");
    }

    /**
     * 创建插件实例
     * @param pluginName 插件名称
     * @return 返回插件实例
     */
    protected HermesPlugin createPlugin(String pluginName){
        String className = pluginClassNames.get(pluginName);
        if(className == null){
            Log.e(TAG, "plugin " + pluginName + " not found in entry");
            return null;
        }
        try {
            Class clazz = loadClass(className);
            HermesPlugin plugin = (HermesPlugin) clazz.newInstance();
            // Traced from -1: the first call takes the else branch to 0, the second finds 0 and
            // sets 1, and the third increments to 2. Ids therefore run 0, 1, 2 and so on.
            if(nextInstanceId == 0){
                nextInstanceId = 1;
            }else{
                nextInstanceId++;
            }
            plugin.setId(nextInstanceId);
            plugin.setServiceName(pluginName);
            // Keys are the decimal id text, e.g. "0", matching the instanceId strings that
            // getPlugin and removePlugin take.
            plugins.put(nextInstanceId.toString(), plugin);
            return plugin;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        // A failure to load or instantiate is printed and yields null, leaving the id counter
        // unchanged because it is only advanced after newInstance succeeds.
        return null;
    }

    /**
     * 移除插件
     * @param instanceId 实例id
     */
    protected void removePlugin(String instanceId){
        this.plugins.remove(instanceId);
    }

    /**
     * 获取插件实例
     * @param instanceId  实例id
     */
    protected HermesPlugin getPlugin(String instanceId){
        return this.plugins.get(instanceId);
    }

    protected String getEntryId(){
        return entryId;
    }
}
