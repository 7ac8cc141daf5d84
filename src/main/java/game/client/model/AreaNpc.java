package game.client.model;

/** An NPC that owns an area of the map. */
public class AreaNpc extends NpcCharacter {
}
