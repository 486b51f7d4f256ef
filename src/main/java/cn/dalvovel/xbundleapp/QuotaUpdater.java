/*
 * Applies one alert to a map from job id to JobQuota, changing the map in place. A stored quota
 * whose day differs from dayKey(now) is replaced by a zeroed one. The "quiet" level only stores
 * the quota. Other levels count as sent, and "urgent" also counts as urgent, while fewer than 30
 * have been sent. After that, each alert counts as dropped and sets allowed.element to false.
 */
package cn.dalvovel.xbundleapp;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

public final class QuotaUpdater implements L4.l_2
{
	public final long now;
	public final String jobId;
	public final String level;
	public final kotlin.jvm.internal.Ref.BooleanRef allowed;
	
	public QuotaUpdater(long l, String s, String s1, kotlin.jvm.internal.Ref.BooleanRef boolref)
	{
		now = l;
		jobId = s;
		level = s1;
		allowed = boolref;
	}

	@Override
	public final Object g(Object obj)
	{
		LinkedHashMap map = (LinkedHashMap)obj;
		Type type = AlertHistoryLoader.tInstances;
		String day = AlertHistoryLoader.dayKey(now);
		JobStore.JobQuota jobquota = (JobStore.JobQuota)map.get(jobId);
		// 不是当天的配额重新计数
		if(jobquota != null && !M4.j_2.a(jobquota.getDay(), day))
			jobquota = null;
		if(jobquota == null)
			jobquota = new JobStore.JobQuota(day, 0, 0, 0);

		if(level.equals("quiet"))
		{
			map.put(jobId, jobquota);
		} else
		{
			// Example: with sent at 29 the alert is counted and sent becomes 30; the next alert
			// that day is dropped.
			if(jobquota.getSent() >= 30)
			{
				jobquota.setDropped(jobquota.getDropped() + 1);
				allowed.element = false;
			} else
			{
				jobquota.setSent(jobquota.getSent() + 1);
				if(level.equals("urgent"))
					jobquota.setUrgent(jobquota.getUrgent() + 1);
			}
			map.put(jobId, jobquota);
		}
		return x4.u_2.a;
	}
}
