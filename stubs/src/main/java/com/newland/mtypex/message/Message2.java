// Stand-in for the Newland ME-series reader SDK (message codec base).
package com.newland.mtypex.message;

/** A message whose fields a MessageSpec describes. */
public class Message2 {
}
