/*
 * Keeps, per URL, a JSON text holding one-way time and total size from the latest statistics, in
 * one shared map that drops the least recently accessed URL beyond 100 entries.
 */
package anetwork.channel.stat;

import anet.channel.util.StringUtils;

import anetwork.channel.statist.StatisticData;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 基于lru的缓存，用于缓存最近时间的网络流量和网络耗时
 */
class NetworkStatCache implements INetworkStat{
    private static final int MAX_SIZE = 100;
    /**
     * Access order (true) makes both get and put move an entry to the end; the synchronized
     * wrapper matters because even reads reorder the map.
     */
    private Map<String,String> cache = Collections.synchronizedMap(new LinkedHashMap<String,String>(MAX_SIZE, 0.75f, true){
        @Override
        protected boolean removeEldestEntry(Map.Entry<String,String> eldest){
            // Runs after each insert, so a 101st distinct URL evicts the least recently touched
            // one.
            return size() > MAX_SIZE;
        }
    });
    private static final String DEFAULT_STAT_JSON = "{\"oneWayTime\" : 0, \"totalSize\" : 0}";

    public static NetworkStatCache getInstance(){
        return holder.INSTANCE;
    }

    @Override
    public void reset(String url){
        // Only known URLs are reset, so reset never adds an entry.
        if(cache.containsKey(url)){
            cache.put(url, DEFAULT_STAT_JSON);
        }
    }

    private NetworkStatCache(){

    }

    @Override
    public void putStat(String url, StatisticData statisticData){
        // Blank URLs are ignored.
        if(StringUtils.isBlank(url)){
            return;
        }
        StringBuilder sb = new StringBuilder(48);
        sb.append("{\"oneWayTime\" : ").append(statisticData.oneWayTime_ANet)
                .append(", \"totalSize\" : ").append(statisticData.totalSize).append("}");
        cache.put(url, sb.toString());
    }

    @Override
    public String getStat(String url){
        // Returns null for URLs never stored or already evicted.
        return cache.get(url);
    }

    /**
     * Created on the first getInstance call, when the JVM initializes this class.
     */
    private static class holder{
        public static NetworkStatCache INSTANCE = new NetworkStatCache();
    }
}
