/*
 * Tree node that carries three string attributes next to its display object; PSTreeCellRenderer
 * parses jobRelease as an integer to pick the node's text colour.
 */
package lannevex.base;

import javax.swing.tree.DefaultMutableTreeNode;

public class PSJobTreeNode extends DefaultMutableTreeNode
{
	/**
	 * serialVersionUID
	 */
	private static final long	serialVersionUID	= 3258128072485452085L;

	/**
	 * All three fields start as empty strings, so the getters return "" rather than null until a
	 * setter stores something else.
	 */
	private String				nodeAID				= "";
	private String				nodeMID				= "";
	private String				jobRelease			= "";


	public PSJobTreeNode(final Object txt)
	{
		super(txt);
	}


	public String getNodeAID()
	{
		return nodeAID;
	}


	public void setNodeAID(final String nodeAID)
	{
		this.nodeAID = nodeAID;
	}


	public String getNodeMID()
	{
		return nodeMID;
	}


	public void setNodeMID(final String nodeMID)
	{
		this.nodeMID = nodeMID;
	}


	public String getJobRelease()
	{
		return jobRelease;
	}


	public void setJobRelease(final String release)
	{
		this.jobRelease = release;
	}
}
