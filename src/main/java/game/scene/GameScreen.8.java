package game.scene;

import common.MapData;
import common.ObjectList;
import common.Settings;
import game.core.model.GameListener;
import game.core.model.Player;
import game.core.ui.Distance;
import game.core.ui.path.PathCache;

public final class GameScreen extends BaseScreen implements GameListener {

    public static int pathState;
    public static byte[][] grid;
    public static Player player;

    public static ObjectList floatingTexts;

    private static int offsetX, offsetY2;
    public static byte mapShiftX, mapShiftY;
    private int lastPathState;
    public int cooldownTicks = 0;

    /**
     * Searches the local grid for a route between two tiles. The result holds packed
     * steps ((x << 8) + y) from the target back towards the start, or null if none was found.
     */
    private short[] findPath(int startX, int startY, int endX, int endY) {
        if (endX == 0 || endY == 0) return null;

        try {
            int dist = Distance.between(startX << 4, startY << 4, endX << 4, endY << 4);

            if(dist <= 16){
                return null;
            }
            if (!player.canMove()) {
                new StringBuilder("khong the tim duong ne ").append(player.canMove());
                Settings.refresh();
                return null;
            }

            // The byte cast wraps offsets outside -128..127.
            mapShiftX = (byte) offsetX;
            mapShiftY = (byte) offsetY2;
            short startIx = (short) (startX - mapShiftX);
            short startIy = (short) (startY - mapShiftY);
            short targetX = (short) (endX - mapShiftX);
            short targetY = (short) (endY - mapShiftY);

            // Blocked tiles (type 2) become -1, walkable ones 0
            for (short i = 0; i < grid.length; ++i) {
                for (int i2 = 0; i2 < grid[i].length; ++i2) {
                    // Tiles are row-major with x as the column. With width 40 and shift (3,2),
                    // i=1, i2=0 gives 2*40+3+1 = 84. Cells at or beyond tiles.length-1 keep their
                    // previous value.
                    int index = (mapShiftY + i2) * MapData.width + mapShiftX + i;
                    if (index < MapData.tiles.length - 1) {
                        grid[i][i2] = (byte) (MapData.tiles[index] == 2 ? -1 : 0);
                    }
                }
            }

            short currentX = startIx;
            short currentY = startIy;
            short originX = currentX;
            short originY = currentY;

            if (currentX < 0) {
                return null;
            }
            if (currentX >= grid.length) {
                return null;
            }
            if (currentX < grid.length && currentY < grid[currentX].length) {
                grid[currentX][currentY] = 1;
            }

            // Grid codes: -1 is blocked, 0 is unvisited and 1 is the start. Visited tiles hold
            // step numbers from 2 upward, which the walk back relies on.
            short delay = 2;
            short w = (short) grid.length;
            short h2 = (short) grid[0].length;
            int count = 0;

            while (true) {
                // The search gives up after 100 rounds and sets pathState to 1. If it was 2, that
                // value is first kept in lastPathState.
                if (++count > 100) {
                    if (pathState == 2) {
                        lastPathState = pathState;
                        count = 0;
                    }
                    pathState = 1;
                    new StringBuilder("Cout DAY ROI COUNT------: ").append(count);
                    return null;
                }

                short closestX = -1;
                short closestY = -1;

                // Every open neighbour is stamped with delay. The closest to the target is chosen,
                // and because the comparison is strict, ties keep the earlier direction: right,
                // left, down, up.
                if (currentX + 1 < w && grid[currentX + 1][currentY] == 0) {
                    grid[currentX + 1][currentY] = (byte) delay;
                    closestX = (short) (currentX + 1);
                    closestY = currentY;
                }
                if (currentX - 1 >= 0 && grid[currentX - 1][currentY] == 0) {
                    grid[currentX - 1][currentY] = (byte) delay;
                    if (closestX == -1 || distance(closestX, closestY, targetX, targetY) > distance(currentX - 1, currentY, targetX, targetY)) {
                        closestX = (short) (currentX - 1);
                        closestY = currentY;
                    }
                }
                if (currentY + 1 < h2 && grid[currentX][currentY + 1] == 0) {
                    grid[currentX][currentY + 1] = (byte) delay;
                    if (closestX == -1 || distance(closestX, closestY, targetX, targetY) > distance(currentX, currentY + 1, targetX, targetY)) {
                        closestX = currentX;
                        closestY = (short) (currentY + 1);
                    }
                }
                if (currentY - 1 >= 0 && grid[currentX][currentY - 1] == 0) {
                    grid[currentX][currentY - 1] = (byte) delay;
                    if (closestX == -1 || distance(closestX, closestY, targetX, targetY) > distance(currentX, currentY - 1, targetX, targetY)) {
                        closestX = currentX;
                        closestY = (short) (currentY - 1);
                    }
                }

                boolean isFound = false;

                if (closestX != -1) {
                    isFound = true;
                    currentX = closestX;
                    currentY = closestY;
                } else {
                    // The 1000 sentinel makes the distance from the current tile huge, so any
                    // frontier tile found by the scan below beats it and the search can jump back
                    // there.
                    currentY = 1000;
                    currentX = 1000;
                }

                // Prefer any visited tile on the frontier with a cheaper estimated cost
                for (short i5 = 0; i5 < w; ++i5) {
                    for (short i6 = 0; i6 < h2; ++i6) {
                        if (grid[i5][i6] > 1) {
                            boolean isNearTile = false;
                            if (i5 + 1 < grid.length && grid[i5 + 1][i6] == 0) {
                                isNearTile = true;
                            } else if (i5 - 1 >= 0 && grid[i5 - 1][i6] == 0) {
                                isNearTile = true;
                            } else if (i6 + 1 < grid[i5].length && grid[i5][i6 + 1] == 0) {
                                isNearTile = true;
                            } else if (i6 - 1 >= 0 && grid[i5][i6 - 1] == 0) {
                                isNearTile = true;
                            }

                            // The cost is the tile's step value plus its estimate to the target. A
                            // cheaper frontier tile replaces the current tile, and delay resumes
                            // from its step.
                            if (isNearTile && grid[i5][i6] + distance(i5, i6, targetX, targetY) < delay + distance(currentX, currentY, targetX, targetY)) {
                                currentX = i5;
                                currentY = i6;
                                delay = grid[i5][i6];
                                isFound = true;
                            }
                        }
                    }
                }

                if (currentX == targetX && currentY == targetY) {
                    // Step values live in a byte grid, so a route that needs 127 or more steps
                    // gives null.
                    if (delay >= Byte.MAX_VALUE) {
                        return null;
                    }

                    int pathIndex = 0;
                    // The path has delay entries, from the target back to the tile after the
                    // start; the start itself is never stored. For example, x 3 and y 5 pack to
                    // 773.
                    short[] path = new short[delay];

                    // Walk back along decreasing step values towards the start
                    while (true) {
                        path[pathIndex] = (short) ((currentX << 8) + currentY);
                        // Each step moves to a neighbour holding exactly one less, checking right,
                        // left, down, then up.
                        if (currentX + 1 < w && grid[currentX + 1][currentY] == grid[currentX][currentY] - 1) {
                            ++currentX;
                        } else if (currentX - 1 >= 0 && grid[currentX - 1][currentY] == grid[currentX][currentY] - 1) {
                            --currentX;
                        } else if (currentY + 1 < h2 && grid[currentX][currentY + 1] == grid[currentX][currentY] - 1) {
                            ++currentY;
                        } else if (currentY - 1 >= 0 && grid[currentX][currentY - 1] == grid[currentX][currentY] - 1) {
                            --currentY;
                        }

                        if (currentX == originX && currentY == originY) {
                            return path;
                        }

                        ++pathIndex;
                    }
                }

                if (!isFound) {
                    new StringBuilder("TOI DAY ROI------: ").append(closestX);
                    return null;
                }

                ++delay;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static void clearPath() {
        floatingTexts.clear();
        PathCache.clear();
    }

}
