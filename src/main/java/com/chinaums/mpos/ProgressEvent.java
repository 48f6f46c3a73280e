package com.chinaums.mpos;

import com.chinaums.mpos.net.TcpTransporter.Direction;

/**
 * One step of a transfer: which way the data goes and how much of it has gone.
 */
public class ProgressEvent {

	public Direction direction;

	public int percent;
}
