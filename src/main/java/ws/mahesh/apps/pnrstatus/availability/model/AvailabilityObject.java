/*
 * Model for seat availability data; it declares no members.
 */
package ws.mahesh.apps.pnrstatus.availability.model;

public class AvailabilityObject{
}
