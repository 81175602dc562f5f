/*
 * Declares no members, so implementing it only tags a type.
 */
package com.bravaza.censum.io;

public interface JHiccupLog
{
}
