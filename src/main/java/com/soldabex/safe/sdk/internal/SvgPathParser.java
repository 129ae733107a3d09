/*
 * Turns SVG path data into calls on an android.graphics.Path, reading commands and numbers through
 * PathTokenizer. Each pass of the loop first settles a command: either the character at the
 * tokenizer position, or an implicit repeat when a number follows M, L or C. It then reads that
 * command's numbers and updates the Path. currentX and currentY mirror the pen so absolute H and V
 * and relative curves can be computed, startX and startY remember the subpath start for Z, and
 * lastControlX and lastControlY hold the last cubic control point for S.
 */
package com.soldabex.safe.sdk.internal;

import android.graphics.Path;

public final class SvgPathParser {
	public static void parse(String pathData, Path path) {

		int n = pathData.length();
		PathTokenizer tokenizer = new PathTokenizer(pathData, 0);
		tokenizer.skipWhitespace();

		float startX = 0;
		float startY = 0;
		float currentX = 0;
		float currentY = 0;
		float lastControlX = 0;
		float lastControlY = 0;
		char prevCmd = 0;

		while (tokenizer.position < n) {
			char cmd = pathData.charAt(tokenizer.position);

			switch (cmd) {
				case '+':
				case '-':
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					// a number right after a command repeats it (after a moveto, as a lineto)
					if (prevCmd == 'm' || prevCmd == 'M') {
						// 'M' minus one is 'L' and 'm' minus one is 'l', so extra pairs after a
						// moveto become lines of the same relativity. prevCmd stays M or m, so
						// every further pair is also treated as a line.
						cmd = (char)(prevCmd - 1);
						break;
					} else if (prevCmd == 'c' || prevCmd == 'C') {
						cmd = prevCmd;
						break;
					} else if (prevCmd == 'l' || prevCmd == 'L') {
						cmd = prevCmd;
						break;
					}
				// A command letter, or a number after any other command, lands here. The
				// tokenizer's skipDelimiter runs, and prevCmd records the character.
				default:
					tokenizer.skipDelimiter();
					prevCmd = cmd;
			}

			// Stays false for M, L, H, V and A, so the control point is reset to the pen at the
			// end of the pass. C, S and Z set their own control point.
			boolean wasCurve = false;

			switch (cmd) {
				case 'M':
				case 'm': {
					float x = tokenizer.nextFloat();
					float y = tokenizer.nextFloat();
					if (cmd == 'm') {
						path.rMoveTo(x, y);
						// A relative moveto shifts the current point and starts the subpath there.
						currentX += x;
						currentY += y;
						startX = currentX;
						startY = currentY;
					} else {
						path.moveTo(x, y);
						startX = currentX = x;
						startY = currentY = y;
					}
					break;
				}

				case 'L':
				case 'l': {
					float x = tokenizer.nextFloat();
					float y = tokenizer.nextFloat();
					if (cmd == 'l') {
						path.rLineTo(x, y);
						currentX += x;
						currentY += y;
					} else {
						path.lineTo(x, y);
						currentX = x;
						currentY = y;
					}
					break;
				}

				case 'H':
				case 'h': {
					float x = tokenizer.nextFloat();
					if (cmd == 'h') {
						path.rLineTo(x, 0);
						currentX += x;
					} else {
						path.lineTo(x, currentY);
						currentX = x;
					}
					break;
				}

				case 'V':
				case 'v': {
					float y = tokenizer.nextFloat();
					if (cmd == 'v') {
						path.rLineTo(0, y);
						currentY += y;
					} else {
						path.lineTo(currentX, y);
						currentY = y;
					}
					break;
				}

				case 'C':
				case 'c': {
					wasCurve = true;
					float x1 = tokenizer.nextFloat();
					float y1 = tokenizer.nextFloat();
					float x2 = tokenizer.nextFloat();
					float y2 = tokenizer.nextFloat();
					float x = tokenizer.nextFloat();
					float y = tokenizer.nextFloat();
					if (cmd == 'c') {
						// Relative c offsets all three points from the segment's starting pen
						// position, which is why currentX and currentY change only after cubicTo.
						x1 += currentX;
						x2 += currentX;
						x += currentX;
						y1 += currentY;
						y2 += currentY;
						y += currentY;
					}
					path.cubicTo(x1, y1, x2, y2, x, y);
					lastControlX = x2;
					lastControlY = y2;
					currentX = x;
					currentY = y;
					break;
				}

				case 'S':
				case 's': {
					wasCurve = true;
					float x2 = tokenizer.nextFloat();
					float y2 = tokenizer.nextFloat();
					float x = tokenizer.nextFloat();
					float y = tokenizer.nextFloat();
					if (cmd == 's') {
						x2 += currentX;
						x += currentX;
						y2 += currentY;
						y += currentY;
					}
					// The first control point is the previous second control point reflected
					// through the pen. For example, pen 10 and last control 6 give 2*10-6 = 14.
					// After a non-curve command the reset makes it equal to the pen.
					float x1 = 2 * currentX - lastControlX;
					float y1 = 2 * currentY - lastControlY;
					path.cubicTo(x1, y1, x2, y2, x, y);
					lastControlX = x2;
					lastControlY = y2;
					currentX = x;
					currentY = y;
					break;
				}

				case 'A':
				case 'a': {
					// arcs are not drawn; only the end point is taken over
					tokenizer.nextFloat();
					tokenizer.nextFloat();
					tokenizer.nextFloat();
					tokenizer.nextFloat();
					tokenizer.nextFloat();
					float x = tokenizer.nextFloat();
					float y = tokenizer.nextFloat();
					if (cmd == 'a') {
						currentX += x;
						currentY += y;
					} else {
						currentX = x;
						currentY = y;
					}
					break;
				}

				case 'Z':
				case 'z': {
					wasCurve = true;
					path.close();
					currentX = startX;
					currentY = startY;
					lastControlX = startX;
					lastControlY = startY;
					// After closing, the pen restarts at the subpath start, so following relative
					// commands measure from there.
					path.moveTo(currentX, currentY);
					break;
				}
			}

			if (!wasCurve) {
				lastControlX = currentX;
				lastControlY = currentY;
			}
			tokenizer.skipWhitespace();
		}
	}
}
