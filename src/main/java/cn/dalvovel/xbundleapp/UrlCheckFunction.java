/*
 * A one-argument function whose behaviour is picked by kind. Kind 0 treats the argument as an
 * index and invokes the L4.a_2 held in field b of that list item. Kind 1 returns
 * NetworkSecurity.verdictFor for a URL against the list. Other kinds do the same but replace any
 * failing verdict with one whose reason is REDIRECT_ESCAPED, keeping its host.
 */
package cn.dalvovel.xbundleapp;

import java.util.List;

public final class UrlCheckFunction implements L4.l_2
{
	public final int kind;
	public final List items;
	
	public UrlCheckFunction(List list, int i)
	{
		kind = i;
		items = list;
	}
	
	@Override
	public final Object g(Object obj)
	{
		switch(kind) {
		
		case 0:
		{
			int index = (Integer)obj;
			((L4.a_2)((x4.f_2)items.get(index)).b).a();
			return x4.u_2.a;
		}
	  
		case 1:
		{
			String url = (String)obj;
			return NetworkSecurity.verdictFor(url, items);
		}
	         		    
		default:
		{
			String url = (String)obj;
			NetVerdict verdict = NetworkSecurity.verdictFor(url, items);
			return !verdict.ok ? new NetVerdict(false, UrlRejectReason.REDIRECT_ESCAPED, verdict.host) : verdict;
		}
		}
	}
}
