/*
 * An immutable column/row pair with value equality, so equal positions match as hash keys. The
 * hash is 31 times column plus row, so (2, 5) hashes to 67. It prints as "Pos(c=2, r=5)".
 */
package cn.dalvovel.xbundleapp;

public final class GridPos
{
    public final int column;
	public final int row;
	
	public GridPos(int i, int j)
	{
		column = i;
		row = j;
	}
	
	public final int getColumn()
	{
		return column;
	}
	
	public final int getRow()
	{
		return row;
	}
	 
	@Override
	public final boolean equals(Object obj)
    {
		if(this == obj)
			return true;
		
        if(!(obj instanceof GridPos))
            return false;
       
        if (column != ((GridPos) obj).column)  
        {
        	return false;
        }
        
        return row == ((GridPos)obj).row;
    }

	@Override
    public final int hashCode()
    {
        return Integer.hashCode(column) * 31 + Integer.hashCode(row);
    }

	@Override
    public final String toString()
    {
        return "Pos(c=" + column + ", r=" + row + ")";
    }
}
