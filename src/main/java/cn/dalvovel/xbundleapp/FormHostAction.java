/*
 * A zero-argument callback that runs one FormHostActivity action picked by kind and always returns
 * x4.u_2.a. Kinds 1 and 2 both handle a back press, and kinds 3 and 5 both close the form. Any
 * kind outside 0 to 5 only clears closeButton.
 */
package cn.dalvovel.xbundleapp;

public final class FormHostAction implements L4.a_2
{
	public final int kind;
	public final FormHostActivity activity;

	public FormHostAction(FormHostActivity formhostactivity, int i)
	{
		kind = i;
		activity = formhostactivity;
	}

	@Override
	public final Object a()
	{
		kotlin.Unit unit = x4.u_2.a;
		switch(kind) {
	    	
		case 0:
			FormHostActivity.finishImmediately(activity);
			return unit;
	            
		case 1:
			activity.handleBackPress();
			return unit;
		        
		case 2:
			activity.handleBackPress();
			return unit;
		        
		case 3:
			activity.closeForm();
			return unit;
	                       
		case 4:
			activity.finish();
			return unit;
	            
		case 5:
			activity.closeForm();
			return unit;

		default:
			activity.closeButton = null;
			return unit;
		}
	}
}
